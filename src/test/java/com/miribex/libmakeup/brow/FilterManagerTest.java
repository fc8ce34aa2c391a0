/*
 * Checks the shared filter manager and the filter result built from it. Adding a filter whose
 * class is already present replaces the older one. The result reports empty while the chain holds
 * one filter and fills as others join. Drawing it initializes each chained filter except a
 * replaced one, and removal by class or through the result empties the chain.
 */
package com.miribex.libmakeup.brow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.miribex.libbeautycommon.filter.FilterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared chain of applied filters, one per class, and its drawing as one filter. */
@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {

    @Test
    public void chainKeepsOneFilterPerClassAndDrawsThemAll() {
        FilterManager manager = FilterManager.Holder.get();
        NoseShadowFilter nose = new NoseShadowFilter("");
        DeGlossFilter degloss = new DeGlossFilter("");
        manager.addFilter(nose);
        // The result is made while only one filter is chained and is checked again after the
        // second joins, so it follows the chain.
        FilterResult result = manager.createFilterResult(nose);
        assertTrue(result.isEmpty());
        manager.addFilter(degloss);
        assertFalse(result.isEmpty());
        assertTrue(manager.getFilterGroup(nose).isSingle() == result.isEmpty());

        NoseShadowFilter another = new NoseShadowFilter("");
        manager.addFilter(another);
        // The second NoseShadowFilter takes the first one's place, so lookup by class returns the
        // newer instance.
        assertSame(another, manager.findFilter(NoseShadowFilter.class));
        GlRecorder.draw(result, 10, 10);
        assertTrue(another.isInitialized() && degloss.isInitialized());
        // The replaced filter was not part of the drawn chain, so it never got initialized.
        assertFalse(nose.isInitialized());

        manager.removeFilter(DeGlossFilter.class);
        assertNull(manager.findFilter(DeGlossFilter.class));
        // Removing through the result drops the last filter, which leaves the returned result
        // empty.
        assertTrue(manager.removeFilterResult(another).isEmpty());
        assertNull(manager.findFilter(NoseShadowFilter.class));
    }
}
