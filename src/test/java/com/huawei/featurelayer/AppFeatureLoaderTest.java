package com.huawei.featurelayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's start hands the loader its context, so a feature entry (here one the test
 * brings, built with the application's context) loads its feature.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFeatureLoaderTest {
    static final IFeature FEATURE = new IFeature() {
    };

    /** A feature entry as the app's feature packages write them: built with the host's context. */
    public static final class TestEntry extends IFeatureEntry {
        public TestEntry(Context context) {
            super(context);
        }

        @Override
        public IFeature loadFeature(String desc) {
            return mHostContext == RuntimeEnvironment.getApplication().getApplicationContext()
                    && "feature".equals(desc) ? FEATURE : null;
        }

        @Override
        public int releaseFeature(IFeature obj) {
            return 0;
        }
    }

    @Test
    public void featureLoadsOnceTheApplicationHasStarted() {
        assertSame(FEATURE, AppFeatureLoader.loadFeature(TestEntry.class.getName(), "feature"));
    }

    @Test
    public void unknownEntryOrFeatureLoadsNothing() {
        assertNull(AppFeatureLoader.loadFeature("com.huawei.featurelayer.NoSuchEntry", "feature"));
        assertNull(AppFeatureLoader.loadFeature(TestEntry.class.getName(), "other"));
    }
}
