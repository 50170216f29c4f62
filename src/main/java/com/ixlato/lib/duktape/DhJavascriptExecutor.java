/*
 * Contract for running script text and chaining script preloads.
 */
package com.ixlato.lib.duktape;

public interface DhJavascriptExecutor
{
	String evaluate( final String availableScript );

	DhJavascriptExecutor preload( final String script, final String... extra );
}
