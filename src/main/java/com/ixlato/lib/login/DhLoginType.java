/*
 * Lists the login type strings that Builder.build accepts, and the annotation marks where those
 * values are expected.
 */
package com.ixlato.lib.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files; only the constants remain at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DhLoginType
{
    String OAUTH = "oauth";
    String NPI_NUMBER = "npi_number";
    String USERNAME_PASSWORD = "username_password";
    String USERNAME_PASSWORD_CREATE = "username_password_create";
    String NPI_2 = "npi_2";
}
