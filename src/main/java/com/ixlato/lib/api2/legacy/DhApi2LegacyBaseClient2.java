/*
 * Client base whose converter hook returns a plain-string factory, so services exchange raw text
 * instead of JSON.
 */
package com.ixlato.lib.api2.legacy;

import com.ixlato.lib.api2.DhBaseApiClient2;

import retrofit2.Converter;

public abstract class DhApi2LegacyBaseClient2 extends DhBaseApiClient2{

    @Override
    protected Converter.Factory getConverterFactory() {
        return new DhApi2LegacyToStringConverterFactory();
    }
}
