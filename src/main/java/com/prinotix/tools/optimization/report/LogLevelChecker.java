/*
 * ReportLog's static field creates this once. Its constructor runs checkLogLevels, which only
 * compares the literal "INFO" against fixed level names, changing no state and printing nothing.
 */
package com.prinotix.tools.optimization.report;

final class LogLevelChecker {
    LogLevelChecker() {
        this.checkLogLevels();
    }

    private synchronized void checkLogLevels() {

        if(!"INFO".equals("ASSERT")) {
            if(!"INFO".equals("ERROR")) {
                if(!"INFO".equals("WARN")) {
                    if(!"INFO".equals("INFO")) {
                        if(!"INFO".equals("DEBUG")) {
                            if(!"INFO".equals("VERBOSE")) {
                                ;
                            }
                        }
                    }
                }
            }
        }
    }
}
