/*
 * Koin module providing one shared Duktape-based JavaScript executor.
 */
package com.ixlato.lib.duktape

import org.koin.dsl.module

val javascriptCoreModule = module {
    single<DhJavascriptExecutor> { DhDuktapeJavascriptExecutor() }
}
