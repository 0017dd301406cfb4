/*
 * Runs DalraNiaModuleMapper.buildUiState on a successful DalraNiaRepository response that carries
 * an optional ArchiveInfoVO and two server modules, calendar then wlan, together with a fixed
 * display order. Rows come out in the display order, not in the server's order. Each row's
 * getOrder is its module's index in the server list, or -1 when the server did not send it. An
 * archive whose second constructor argument is true adds a row first and moves every server index
 * up by one.
 */
package com.heytap.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.cloud.clouddata.domain.ArchiveInfoVO;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleMapper;
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType;
import com.heytap.cloud.clouddata.domain.DalraNiaUIState;
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2;
import com.heytap.cloud.clouddata.domain.UserModuleDetail;
import com.heytap.cloud.clouddata.repository.DalraNiaRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.context.GlobalContext;
import cloud.melrovo.DalraNiaModuleDisplayUIState;

/** The cloud data tab's rows: in the display order, with the server's positions, and an archive card when blocked. */
@RunWith(RobolectricTestRunner.class)
public class CloudDataOrderTest {

    /**
     * ARCHIVE only yields a row when an archive is passed, and CODEBOOK is absent from the server
     * list, so it exercises the -1 case.
     */
    private static final List<DalraNiaModuleType> ORDER = Arrays.asList(DalraNiaModuleType.ARCHIVE,
            DalraNiaModuleType.WLAN, DalraNiaModuleType.CALENDAR, DalraNiaModuleType.CODEBOOK);

    /**
     * Builds the rows for one case; the cast fails with ClassCastException if the mapper returns
     * any state other than Success.
     */
    private List<DalraNiaModuleDisplayUIState> rows(ArchiveInfoVO archive) {
        GlobalContext.init(RuntimeEnvironment.getApplication());
        // Calendar sits at server index 0 and wlan at index 1; the asserted positions come from
        // these indices.
        List<UserModuleDetail> fromServer = Arrays.asList(
                new UserModuleDetail("calendar", false, 2L, null, null, null, null, null),
                new UserModuleDetail("wlan", false, null, 2048L, null, null, null, null));
        DalraNiaUIState state = new DalraNiaModuleMapper(RuntimeEnvironment.getApplication())
                .buildUiState(new DalraNiaRepository.Response2.Success(archive, fromServer, false), ORDER);
        return ((DalraNiaUIState.Success) state).getModuleList();
    }

    @Test
    public void rowsFollowTheDisplayOrderAndKeepTheServersPositions() {
        List<DalraNiaModuleDisplayUIState> rows = rows(null);
        assertEquals(3, rows.size());
        assertEquals(DalraNiaModuleType.WLAN, rows.get(0).getModuleUIState().getModuleType());
        // wlan is second in the server list, so its position is 1 even though it is shown first.
        assertEquals(1, rows.get(0).getOrder());
        assertEquals(DalraNiaModuleType.CALENDAR, rows.get(1).getModuleUIState().getModuleType());
        assertEquals(0, rows.get(1).getOrder());
        // A module the server did not send is still listed, without data and without a position.
        assertEquals(DalraNiaModuleType.CODEBOOK, rows.get(2).getModuleUIState().getModuleType());
        assertFalse(rows.get(2).getDisplay());
        assertEquals(-1, rows.get(2).getOrder());
    }

    @Test
    public void aBlockedArchiveComesFirstAndShiftsTheServersPositions() {
        // Worked shift: archive takes position 0, wlan goes from 1 to 2, calendar from 0 to 1, and
        // CODEBOOK stays at -1.
        List<DalraNiaModuleDisplayUIState> rows = rows(new ArchiveInfoVO(null, true, null, null, null, null, null));
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).getModuleUIState() instanceof DalraNiaUIState2.ArchiveUIState);
        assertEquals(0, rows.get(0).getOrder());
        assertEquals(2, rows.get(1).getOrder());
        assertEquals(1, rows.get(2).getOrder());
        assertEquals(-1, rows.get(3).getOrder());
    }
}
