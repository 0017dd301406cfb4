/*
 * Builds a HomePagePreferenceRepository whose publish callback appends each list it emits to
 * shown. It puts HELP, LOGIN and CROSS_BRAND with the flag false and adds a refreshed SYNC_MODULE
 * group. Exactly one list is expected after those four calls, so the three putPreference calls
 * with false do not each publish. The emitted order is LOGIN, SYNC_MODULE, CROSS_BRAND, HELP
 * against an input order of HELP, LOGIN, CROSS_BRAND, SYNC_MODULE, so order comes from the styles
 * and not from arrival. A second add of SYNC_MODULE with the refreshed flag false and no rows
 * publishes again, and this time SYNC_MODULE is left out.
 */
package com.heytap.cloud.homepage;

import static org.junit.Assert.assertEquals;

import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import homepage.entity.CrossBrandPreferenceEntity;
import homepage.entity.HomePageCardPreferenceEntity;
import homepage.entity.PreferenceGroupEntity;
import homepage.preference2.HomePagePreferenceRepository;
import preference.entity.PreferenceEntity;

/**
 * The home card list's order: cards follow their style's place on the page whatever order the loaders answer in,
 * a group shows its rows in its own place, and a group published as not refreshed shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardOrderTest {

    /**
     * Builds a card for one style, passing the style's name in several positions; tags() below
     * reads it back through getTag, and the other arguments are fixed for every style.
     */
    private static HomePageCardPreferenceEntity card(HomePagePreferenceStyle style) {
        return new HomePageCardPreferenceEntity(style, style.name(), style.name(), true, null, 0, false, false, false,
                null, 0, null, 0, 0, 0, 1, 2, false, true, style.name(), null, 0, 0L, null, "", null, false, false,
                new sync.config.SyncModuleConfig(), 0, 0, true, true, false);
    }

    @Test
    public void cardsFollowTheirPlaceAndGroupsShowTheirRows() {
        List<List<PreferenceEntity>> shown = new ArrayList<>();
        // Each publication hands the whole ordered list to shown::add, so shown.get(n) is the n-th
        // list published.
        HomePagePreferenceRepository repository = new HomePagePreferenceRepository(shown::add);

        repository.putPreference(HomePagePreferenceStyle.HELP, card(HomePagePreferenceStyle.HELP), false);
        repository.putPreference(HomePagePreferenceStyle.LOGIN, card(HomePagePreferenceStyle.LOGIN), false);
        PreferenceEntity brand = card(HomePagePreferenceStyle.CROSS_BRAND);
        repository.putPreference(HomePagePreferenceStyle.CROSS_BRAND,
                new CrossBrandPreferenceEntity("CROSS_BRAND", "", Collections.singletonList(brand), true), false);
        PreferenceEntity module = card(HomePagePreferenceStyle.SYNC_MODULE);
        repository.addPreference(HomePagePreferenceStyle.SYNC_MODULE,
                new PreferenceGroupEntity(Collections.singletonList(module), true, "SYNC_MODULE", ""));

        assertEquals(1, shown.size());
        assertEquals(Arrays.asList("LOGIN", "SYNC_MODULE", "CROSS_BRAND", "HELP"), tags(shown.get(0)));

        // The false refreshed flag with an empty row list removes the group, while the other three
        // cards keep their order in the second publication.
        repository.addPreference(HomePagePreferenceStyle.SYNC_MODULE, new PreferenceGroupEntity(Collections.emptyList(), false, "SYNC_MODULE", ""));
        assertEquals("a group that is not refreshed shows nothing", Arrays.asList("LOGIN", "CROSS_BRAND", "HELP"), tags(shown.get(1)));
    }

    /**
     * Turns a published list into its tags so one assertEquals can compare both the order and the
     * contents.
     */
    private static List<String> tags(List<PreferenceEntity> list) {
        List<String> tags = new ArrayList<>();
        for (PreferenceEntity entity : list) {
            tags.add(entity.getTag());
        }
        return tags;
    }
}
