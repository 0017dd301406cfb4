package ui.state;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A failed module detail state, whose module type was never set, can still be logged. */
public class ModuleDetailUiStateTest {

    @Test
    public void failureStateWithoutModuleTypePrints() {
        ModuleDetailUiState state = new ModuleDetailUiState();
        state.setSuccess(false);

        String text = state.toString();

        assertTrue(text.contains("success=false"));
        assertTrue(text.contains("moduleType=null"));
    }
}
