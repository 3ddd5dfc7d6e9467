package com.branonix.videofx;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Keeps the app's own org.apache.http (httpclient 4.5) in place of the old copy inside android-all.
 */
public class OwnHttpClientConfigurer extends AndroidConfigurer {
	public OwnHttpClientConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder,
			org.robolectric.internal.bytecode.Interceptors interceptors) {
		// Defaults are set up first; the exclusion only adds to them.
		super.configure(builder, interceptors);
		// Classes under this prefix are not instrumented and load from the test classpath.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
