package taltavo.fastestdriver.data;

public class AppState extends taltavo.fastestdriver.common.AppState {}
