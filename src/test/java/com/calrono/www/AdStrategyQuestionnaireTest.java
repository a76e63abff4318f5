/*
 * Runs the shared questionnaire check, expecting its reports on /track/conduct.
 */
package com.calrono.www;

import org.junit.Test;

public class AdStrategyQuestionnaireTest extends AdsCase {
    @Test
    public void theQuestionnaireOfTheAdStrategyEngine() {
        questionnaire("tankhero-strategy", "/track/conduct");
    }
}
