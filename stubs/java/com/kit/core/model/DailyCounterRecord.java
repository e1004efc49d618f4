// Stand-in for the closed anti-addiction kit's per-user counter record (com.kit, renamed): the
// fields the project reads and writes.
package com.kit.core.model;

public class DailyCounterRecord {
    public int ageGroup;
    public long lastUpdateTime;
    public int dailyCounter;
    public int monthlyCounter;
    public String birthday;
}
