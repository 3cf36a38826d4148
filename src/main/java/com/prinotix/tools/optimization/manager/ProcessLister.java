package com.prinotix.tools.optimization.manager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the running processes from /proc. Each process becomes one text row in the layout that
 * AppProcessInfo(String) parses, 17 whitespace-separated columns:
 * "uid pid ppid vsizeKB rssKB minflt majflt utime stime priority state wchan policy cgroup package
 * (u:utime, s:stime)". The package is the process's command line up to its first NUL (argv[0]);
 * the uid is written as a number, which Process.getUidForName returns as is.
 */
public final class ProcessLister
{
    private ProcessLister()
    {
    }

    /**
     * Returns the processes in pid order, or an empty list when /proc cannot be read. Processes
     * without a command line (kernel threads, zombies), whose argv[0] holds whitespace, or that
     * end while they are read are left out.
     */
    public static List<AppProcessInfo> getAppProcesses()
    {
        List<AppProcessInfo> processes = new ArrayList<AppProcessInfo>();
        String[] names = new File("/proc").list();
        if (names == null)
        {
            return processes;
        }
        List<Integer> pids = new ArrayList<Integer>();
        for (String name : names)
        {
            if (name.matches("\\d+"))
            {
                pids.add(Integer.valueOf(name));
            }
        }
        Integer[] sorted = pids.toArray(new Integer[pids.size()]);
        Arrays.sort(sorted);
        for (Integer pid : sorted)
        {
            try
            {
                String line = readProcessLine(pid.intValue());
                if (line != null)
                {
                    processes.add(new AppProcessInfo(line));
                }
            }
            catch (Exception e)
            {
                // The process ended or its files could not be read: leave it out.
            }
        }
        return processes;
    }

    /**
     * Builds the row for one pid from /proc/<pid>/cmdline, stat, status and cgroup, or returns
     * null when the process has no usable command line.
     */
    private static String readProcessLine(int pid) throws IOException
    {
        String dir = "/proc/" + pid + "/";
        String cmdline = readFile(dir + "cmdline");
        int nul = cmdline.indexOf('\0');
        String packageName = nul >= 0 ? cmdline.substring(0, nul) : cmdline;
        if (packageName.length() == 0 || packageName.matches(".*\\s.*"))
        {
            return null;
        }

        // The command name in parentheses may hold spaces, so the fields are counted after its
        // closing parenthesis: stat field 3 (state) is index 0 here.
        String stat = readFile(dir + "stat").trim();
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        String state = fields[0];
        String ppid = fields[1];
        String minorFaults = fields[7];
        String majorFaults = fields[9];
        String userTime = fields[11];
        String systemTime = fields[12];
        String priority = fields[15];
        String wchan = fields[32];
        String policy = fields[38];

        String uid = "-1";
        long vmSize = 0;
        long vmRss = 0;
        BufferedReader reader = new BufferedReader(new FileReader(dir + "status"));
        try
        {
            String statusLine;
            while ((statusLine = reader.readLine()) != null)
            {
                String[] parts = statusLine.trim().split("\\s+");
                if (statusLine.startsWith("Uid:"))
                {
                    uid = parts[1];
                }
                else if (statusLine.startsWith("VmSize:"))
                {
                    vmSize = Long.parseLong(parts[1]);
                }
                else if (statusLine.startsWith("VmRSS:"))
                {
                    vmRss = Long.parseLong(parts[1]);
                }
            }
        }
        finally
        {
            reader.close();
        }

        StringBuilder line = new StringBuilder();
        line.append(uid).append(' ');
        line.append(pid).append(' ');
        line.append(ppid).append(' ');
        // The row holds sizes in KB as int values.
        line.append(Math.min(vmSize, Integer.MAX_VALUE)).append(' ');
        line.append(Math.min(vmRss, Integer.MAX_VALUE)).append(' ');
        line.append(minorFaults).append(' ');
        line.append(majorFaults).append(' ');
        line.append(userTime).append(' ');
        line.append(systemTime).append(' ');
        line.append(priority).append(' ');
        line.append(state).append(' ');
        line.append(wchan).append(' ');
        line.append(policy).append(' ');
        line.append(readCgroup(dir + "cgroup")).append(' ');
        line.append(packageName).append(' ');
        line.append("(u:").append(userTime).append(", s:").append(systemTime).append(')');
        return line.toString();
    }

    /**
     * The path of the first line of /proc/<pid>/cgroup ("0::/user.slice" gives "/user.slice"),
     * or "-" when there is none or it holds whitespace.
     */
    private static String readCgroup(String path)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try
            {
                String cgroupLine = reader.readLine();
                if (cgroupLine != null)
                {
                    String[] parts = cgroupLine.split(":", 3);
                    if (parts.length == 3 && parts[2].length() > 0 && !parts[2].matches(".*\\s.*"))
                    {
                        return parts[2];
                    }
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException e)
        {
            // No cgroup file: the column still needs a value.
        }
        return "-";
    }

    private static String readFile(String path) throws IOException
    {
        InputStream in = new FileInputStream(path);
        try
        {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                text.write(buffer, 0, count);
            }
            return text.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
