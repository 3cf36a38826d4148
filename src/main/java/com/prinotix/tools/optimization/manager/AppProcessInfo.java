/*
 * Holds one process's figures, built either from a whitespace-separated text line or from a
 * Parcel, and writes them back to a Parcel so they can be passed between components. The parcel
 * constructor reads fields in exactly the order and types that writeToParcel writes them. Adding,
 * removing or reordering a field in one without the other shifts every later value. The text
 * constructor takes lines of 16 tokens, or of 17 or more, where the shorter form lacks the state
 * column.
 */
package com.prinotix.tools.optimization.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

public final class AppProcessInfo implements Parcelable
{


    AppProcessInfo(Parcel parcel)
    {
        
        processName = parcel.readString();
        uid = parcel.readInt();
        pid = parcel.readInt();
        parentPid = parcel.readInt();
        virtualMemory = parcel.readLong();
        residentMemory = parcel.readLong();
        minorFaults = parcel.readInt();
        majorFaults = parcel.readInt();
        userTime = parcel.readInt();
        systemTime = parcel.readInt();
        priority = parcel.readInt();
        state = parcel.readString();
        wchan = parcel.readString();
        schedPolicy = parcel.readString();
        cgroup = parcel.readString();
        packageName = parcel.readString();
        startTime = parcel.readLong();
        lastUpdateTime = parcel.readLong();
        
    }

    /**
     * Nothing is caught here: a line with fewer tokens than its branch reads throws
     * ArrayIndexOutOfBoundsException, and a non-numeric value in a number column throws
     * NumberFormatException.
     */
    AppProcessInfo(String line)
    {
        
        String tokens[] = line.split("\\s+");
        
        this.processName = tokens[0];
        // The uid comes from the first token through Process.getUidForName, not from a column of
        // the line.
        this.uid = Process.getUidForName(this.processName);
        
        this.pid = Integer.parseInt(tokens[1]);
        this.parentPid = Integer.parseInt(tokens[2]);
        // Shifting left by 10 multiplies by 1024, e.g. a column value of 2048 is stored as
        // 2097152.
        this.virtualMemory = Long.parseLong(tokens[3]) << 10;
        this.residentMemory = Long.parseLong(tokens[4]) << 10;
        this.minorFaults = Integer.parseInt(tokens[5]);
        this.majorFaults = Integer.parseInt(tokens[6]);
        this.userTime = Integer.parseInt(tokens[7]);
        this.systemTime = Integer.parseInt(tokens[8]);
        this.priority = Integer.parseInt(tokens[9]);
        // With exactly 16 tokens the state column is absent, so state is empty and each later
        // column sits one index lower than in the else branch.
        if(tokens.length == 16)
        {
            this.state = "";
            this.wchan = tokens[10];
            this.schedPolicy = tokens[11];
            this.cgroup = tokens[12];
            this.packageName = tokens[13];
            // Keeps the text between the first and second colon, drops the comma and scales by
            // 1000, e.g. the token "x:45," gives 45000.
            this.startTime = Integer.parseInt(tokens[14].split(":")[1].replace(",", "")) * 1000;
            // Same parsing, but a closing parenthesis is stripped instead of a comma, e.g. "y:7)"
            // gives 7000.
            this.lastUpdateTime = Integer.parseInt(tokens[15].split(":")[1].replace(")", "")) * 1000;
        } 
        else
        {
        	this.state = tokens[10];
        	this.wchan = tokens[11];
        	this.schedPolicy = tokens[12];
        	this.cgroup = tokens[13];
        	this.packageName = tokens[14];
        	this.startTime = Integer.parseInt(tokens[15].split(":")[1].replace(",", "")) * 1000;
        	this.lastUpdateTime = Integer.parseInt(tokens[16].split(":")[1].replace(")", "")) * 1000;
        }
    }

  

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public final int describeContents()
    {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(processName);
        parcel.writeInt(uid);
        parcel.writeInt(pid);
        parcel.writeInt(parentPid);
        parcel.writeLong(virtualMemory);
        parcel.writeLong(residentMemory);
        parcel.writeInt(minorFaults);
        parcel.writeInt(majorFaults);
        parcel.writeInt(userTime);
        parcel.writeInt(systemTime);
        parcel.writeInt(priority);
        parcel.writeString(state);
        parcel.writeString(wchan);
        parcel.writeString(schedPolicy);
        parcel.writeString(cgroup);
        parcel.writeString(packageName);
        parcel.writeLong(startTime);
        parcel.writeLong(lastUpdateTime);
    }

    /**
     * Android looks up a static field named CREATOR when rebuilding a Parcelable, so this must
     * stay public and static.
     */
    public static final Parcelable.Creator CREATOR = new AppProcessInfoCreator();

    public final String processName;
    public final String packageName;
    public final int pid;
    public final int parentPid;
    private int uid;
    private long virtualMemory;
    private long residentMemory;
    private int minorFaults;
    private int majorFaults;
    private int userTime;
    private int systemTime;
    private int priority;
    private String state;
    private String wchan;
    private String schedPolicy;
    private String cgroup;
    private long startTime;
    private long lastUpdateTime;
}
