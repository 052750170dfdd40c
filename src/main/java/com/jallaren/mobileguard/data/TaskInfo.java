package com.jallaren.mobileguard.data;

/**
 * A running app in the task list: its package, whether it is selected for cleaning, and the memory
 * it uses (KB). Two entries with the same package are equal.
 */
public class TaskInfo {
    public String packageName;
    public boolean selected = true;
    private double memory;

    public TaskInfo(String packageName) {
        this.packageName = packageName;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TaskInfo && packageName.equals(((TaskInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
