/*
 * Checks dp-to-pixel conversion at Robolectric's default density, then again after the qualifiers
 * switch to xhdpi.
 */
package com.synera.android.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilsTest {

    @Test
    public void dpToPxTruncatesAtTheScreenDensity() {
        // At scale 1.0, 1.5 dp gives 1.5 px, expected as 1; at xhdpi, 1.3 dp gives 2.6 px,
        // expected as 2, so the fraction is dropped.
        assertEquals(1, DensityUtils.getPxFromDp(1.5f));
        assertEquals(160, new DensityUtils().getDensity());
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(2, DensityUtils.getPxFromDp(1.3f));
        assertEquals(320, new DensityUtils().getDensity());
    }
}
