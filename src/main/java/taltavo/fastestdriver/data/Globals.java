package taltavo.fastestdriver.data;

public class Globals extends taltavo.fastestdriver.common.AppState {}
