package taltavo.fastestdriver.state;

public class AppState extends taltavo.fastestdriver.common.AppState {}
