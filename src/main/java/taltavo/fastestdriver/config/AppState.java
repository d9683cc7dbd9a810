package taltavo.fastestdriver.config;

public class AppState extends taltavo.fastestdriver.common.AppState {}
