/*
 * Keeps one Duktape engine for the process, created on the first evaluation, and runs script text
 * in it. loadJs joins a script with its extras and remembers the joined text, so identical text
 * runs once per engine. An evaluation that throws closes the engine and forgets all remembered
 * text, so the next call starts a new engine and loadJs will run those scripts again.
 */
package com.ixlato.lib.duktape;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.squareup.duktape.Duktape;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class DhDuktapeSingleton
{
	private static DhDuktapeSingleton ourInstance = new DhDuktapeSingleton();

	public static synchronized DhDuktapeSingleton getInstance()
	{
		return ourInstance;
	}

	private Duktape duktape;
	private boolean isInitialized;
	private Set<String> loadedJsSet;

	private DhDuktapeSingleton()
	{
	}

	public String evaluate( final String availableScript )
	{
		if ( !this.isInitialized )
		{
			if (duktape == null)
			{
				duktape = Duktape.create();
			}
			this.isInitialized = true;
		}

		try
		{
			final Object eval = this.duktape.evaluate( availableScript );
			if ( eval == null )
			{
				return null;
			}
			return eval.toString();
		}
		catch ( final Exception e )
		{
			Timber.e( e, "Error with Duktape: %s", availableScript );

			// drop the broken engine so the next call starts fresh and scripts get loaded again
			if ( this.duktape != null )
			{
				this.duktape.close();
				this.duktape = null;
			}
			this.isInitialized = false;

			if ( this.loadedJsSet != null )
			{
				this.loadedJsSet.clear();
			}
		}
		return null;
	}

	public DhDuktapeSingleton loadJs( final Context context, final String jsJsonFileName, final String... extra )
	{
		final String script = DhUtils.loadJsonFromAsset( context, jsJsonFileName );
		if ( script != null )
		{
			this.loadJs( script, extra );
		}
		else
		{
			throw new IllegalArgumentException( "Error file contents is null for: " + jsJsonFileName );
		}
		return this;
	}

	public DhDuktapeSingleton loadJs( final String script, final String... extra )
	{
		String allJs = script;
		// Extras are appended with no separator, so "a()" with ";b()" runs and is remembered as
		// "a();b()".
		if ( extra != null && extra.length != 0 )
		{
			for ( final String ex : extra )
			{
				allJs = allJs + ex;
			}
		}

		if ( this.loadedJsSet == null )
		{
			this.loadedJsSet = new HashSet<>();
		}

		if ( !this.loadedJsSet.contains( allJs ) )
		{
			this.evaluate( allJs );
			// The flag is false here only if this evaluation threw and dropped the engine, so a
			// failed script stays unrecorded and is retried on the next loadJs.
			if(this.isInitialized)
			{
				this.loadedJsSet.add( allJs );
			}
		}
		return this;
	}
}
