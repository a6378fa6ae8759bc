package com.obnedor.schiller.helper;

// The callers' name for WebServiceConnection: every call goes through its checkprogress.
public class Connection extends WebServiceConnection {}
