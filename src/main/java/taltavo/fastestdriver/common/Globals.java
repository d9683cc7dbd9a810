package taltavo.fastestdriver.common;

public class Globals extends taltavo.fastestdriver.common.AppState {}
