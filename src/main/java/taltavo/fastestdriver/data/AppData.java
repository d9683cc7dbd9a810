package taltavo.fastestdriver.data;

public class AppData extends taltavo.fastestdriver.common.AppState {}
