package com.sk.krutidevtyping.gk.model;

/**
 * Server reply of setUser; nothing in the app reads it yet.
 */
public class User {
}
