package com.sk.krutidevtyping.gk.model;

/**
 * Server reply of getAppVersion; nothing in the app reads it yet.
 */
public class AppVersion {
}
