// Working replacement for the maker's ResultLogTable: the result log table of a name.
package io.renvaza.resultlogger;

import io.renvaza.event.LogReader;

public class ResultLogTable implements LogReader.Table {

    private final String mName;

    public ResultLogTable(final String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

}
