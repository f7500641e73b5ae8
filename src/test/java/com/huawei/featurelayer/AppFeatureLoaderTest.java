package com.huawei.featurelayer;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feature whose entry isn't in the program loads nothing, and its callers go on without it. */
@RunWith(RobolectricTestRunner.class)
public class AppFeatureLoaderTest {
    @Test
    public void unknownEntryLoadsNothing() {
        assertNull(AppFeatureLoader.loadFeature("com.huawei.featurelayer.NoSuchEntry", "feature"));
    }
}
