/*
 * Runs the shared questionnaire check for the direct engine against /track.
 */
package com.calrono.www;

import org.junit.Test;

public class DirectQuestionnaireTest extends AdsCase {
    @Test
    public void theQuestionnaireOfTheEngineThatLoadsDirectly() {
        questionnaire("tankhero-direct", "/track");
    }
}
