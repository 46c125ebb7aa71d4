package com.google.firebase.auth;

/** STAND-IN for Firebase Auth's sign-in result (not served here); nothing reads it. */
public interface AuthResult {
}
