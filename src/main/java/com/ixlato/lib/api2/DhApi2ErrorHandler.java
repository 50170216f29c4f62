/*
 * Turns the throwable from a failed API call into a message string. HTTP errors are offered first
 * to the singleton's global error handler, with 401 kept apart from other codes. If no handler
 * takes the error, the server's message from the error body is used, and the default message when
 * the body has none. Other throwables are logged by kind and mapped to the default message.
 */
package com.ixlato.lib.api2;

import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;

import java.io.IOException;

import timber.log.Timber;

import retrofit2.HttpException;

public class DhApi2ErrorHandler {
  /**
   * With code 401 and handleUnauthorized false, the else branch runs, so
   * handleGlobalErrorAll(body, 401, message) is still offered the error when handleErrors is true.
   */
  public static String handleError(Throwable throwable, boolean handleUnauthorized, boolean handleErrors) {
    if (throwable instanceof HttpException) {
      return handleHttpException((HttpException) throwable, handleUnauthorized, handleErrors);
    }
    //network or conversion failure between the service and us
    if (throwable instanceof IOException) {
      Timber.d(throwable, "A network or conversion error happened");
    }
    else if (throwable instanceof JsonParseException) {
      Timber.e(throwable, "Error converting json to gson");
    }
    else {
      Timber.e(throwable, "Error unknown error happened");
    }
    return getDefaultError();
  }

  public static String handleError(Throwable throwable) {
    return handleError(throwable, true, true);
  }

  private static String handleHttpException(HttpException throwable, boolean handleUnauthorized, boolean handleErrors) {
    final int code = throwable.code();
    final String message = throwable.message();
    Timber.e(throwable, "Api Error code: %s http message: %s", code, message);
    final ResponseBody errorBody = throwable.response()
        .errorBody();
    final DhApi2Singleton instance = DhApi2Singleton.getInstance();
    final DhApi2Singleton.GlobalErrorHandler globalErrorHandler = instance.getGlobalErrorHandler();
    if (globalErrorHandler != null) {
      // A 401 that the handler declines falls through to the body message and is never passed to
      // handleGlobalErrorAll.
      if (code == 401 && handleUnauthorized) {
        //handle all the auth stuff here
        if (globalErrorHandler.handleGlobalError401(errorBody, message)) {
          //we have handled this error thing
          Timber.d("Handled Global Error for 401");
          return getDefaultError();
        }
      }
      else {
        if (handleErrors && globalErrorHandler.handleGlobalErrorAll(errorBody, code, message)) {
          //we have handled this error thing
          Timber.d("Handled Global Error for %s", code);
          return getDefaultError();
        }
      }
    }
    //this is if no global handler handled the error
    final String serverError = DhApi2Utils.getMessageFromResponseBody(errorBody);
    // A body without a readable message gives the default message, so the result is the body's
    // message or the default.
    return serverError == null
           ? getDefaultError()
           : serverError;
  }

  /**
   * Throws IllegalStateException if DhApi2Singleton.init has not run.
   */
  private static String getDefaultError() {
    return DhApi2Singleton.getInstance()
        .getDefaultErrorMessage();
  }
}
