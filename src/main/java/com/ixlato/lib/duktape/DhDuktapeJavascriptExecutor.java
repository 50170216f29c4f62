/*
 * Adapts the process-wide Duktape engine holder to the executor interface, so every instance
 * evaluates and preloads scripts in the same engine.
 */
package com.ixlato.lib.duktape;

public class DhDuktapeJavascriptExecutor implements DhJavascriptExecutor
{
	public final DhDuktapeSingleton singleton;

	public DhDuktapeJavascriptExecutor()
	{
		this.singleton = DhDuktapeSingleton.getInstance();
	}

	@Override
	public String evaluate( final String availableScript )
	{
		return this.singleton.evaluate( availableScript );
	}

	@Override
	public DhJavascriptExecutor preload( final String script, final String... extra )
	{
		this.singleton.loadJs( script, extra );
		return this;
	}
}
