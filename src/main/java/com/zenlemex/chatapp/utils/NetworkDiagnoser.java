/*
 * Runs network diagnostic shell commands (ping and traceroute) in child processes via
 * Runtime.exec, reading each one's standard output line by line into a buffer and logging it.
 * execCmdAndReport uploads the collected output through StatsReporter together with an int value
 * passed in by the caller. pingIpAndCheck uploads nothing; when the output is empty or ping exits
 * non-zero, it marks its domain argument failed in AccountManager and then calls
 * Consts.resetDomain. The async helpers start a new Thread per call, so the blocking reads and
 * waitFor stay off the caller's thread. No state is kept between calls beyond the constant log
 * tag.
 */
package com.zenlemex.chatapp.utils;

import android.util.Log;

import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.api.ReportSubscriber;
import com.gj.basemodule.api.StatsReporter;
import com.gj.basemodule.common.Consts;

import tv.zenlemex.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkDiagnoser {
    private static final String TAG = "";


    /**
     * Each call returns a new object; the class has no instance fields, so all the work is done by
     * the static methods.
     */
    public static NetworkDiagnoser createInstance(){
        return new NetworkDiagnoser();
    }

    public static String pingCommand(String ip){
        // Sends 4 echo requests (-c 4), one second apart (-i 1), with a 64-byte payload (-s 64);
        // pingCommand("example.com") gives "ping -c 4  -i 1  -s 64 example.com", and the doubled
        // spaces do no harm because Runtime.exec splits the string on whitespace.
        return "ping -c 4  -i 1  -s 64 "+ ip;
    }
    public static String tracerouteCommand(String host){
        return "traceroute " + host;
    }


    /**
     * 执行ping/traceroute命令并上报
     * @param command   "ping -c 4  -i 1  -s 64 " or "traceroute "
     */
    public static void runCmdAsync(final String command, final int ip){
        // A fresh thread per call, so several calls run at the same time and none blocks the
        // caller.
        new Thread(){
            @Override
            public void run(){
                execCmdAndReport(command, ip);
            }
        }.start();
    }

    public static void runCmdsAsync(final String[] cmds, final int ip){
        new Thread(){
            @Override
            public void run(){
                // The commands run one after another on the same thread; each waits until the
                // previous process closes its output, and every report carries the same ip value.
                for (String cmd : cmds){
                    execCmdAndReport(cmd, ip);
                }
            }
        }.start();
    }

    /**
     * domain builds the ping command, and ip is passed on as pingIpAndCheck's domain parameter, so
     * ip is the value marked failed if the ping fails.
     */
    public static void pingAsync(final String domain, final String ip) {
        new Thread() {
            @Override
            public void run() {
                String command=pingCommand(domain);
                pingIpAndCheck(command,ip);
            }
        }.start();
    }

    /**
     * 执行命令
     * @param command "ping www.baidu.com"
     */
    public static void pingIpAndCheck(String command, final String domain) {
        Logger.info(TAG, "startIP ----- "+command);
        Process process =null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        try {
            // exec tokenizes the command itself and starts no shell, so pipes, quotes and
            // redirection in the command are not interpreted.
            process =  Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            process.getOutputStream();
            successReader = new BufferedReader(new InputStreamReader(inputStream));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()) );;
            String line = "";
            StringBuffer lineBuffer= new StringBuffer();
            // readLine blocks until the process writes a line, and it returns null only when the
            // process closes its output, normally when ping finishes.
            while((line = successReader.readLine()) != null){
                Logger.debug(TAG, "====receive====:" + line );
                lineBuffer.append( line + "\n");

                // For the summary "4 packets transmitted, 4 received, 0% packet loss", "received"
                // starts at 25, so i + 10 = 35 skips "received, "; '%' is at 36, so the substring
                // from 35 to 37 is "0%".
                if (line.contains("packet loss")) {
                    Logger.debug(TAG, "=====Message=====" + line.toString());
                    int i = line.indexOf("received");
                    int j = line.indexOf("%");
                    Log.i(TAG, "" + line.substring(i + 10, j + 1));
                }
                // For "rtt min/avg/max/mdev = 10.123/12.456/15.789/1.234 ms", the search for '/'
                // from index 20 skips the label and finds the slash at 29; the next '.' is at 32,
                // so the substring from 30 to 32 is "12", the whole-number part of the average.
                if (line.contains("avg")) {
                    int first = line.indexOf("/", 20);
                    int end = line.indexOf(".", first);
                    Logger.debug(TAG, "" + line.substring(first + 1, end));
                }
            }
            // ping exits non-zero when no reply came back, though it still prints its summary
            if (lineBuffer.toString().isEmpty() || process.waitFor() != 0) {
                // Throwing sends this case through the same catch block as exec and read errors,
                // so every kind of failure is handled in one place.
                throw new Exception("");
            }
            Logger.log(TAG, "====pingIP Success: "+ lineBuffer.toString(), true);
        } catch (Exception e) {
            Logger.info(TAG, "========pingIP Failure: "+ e.getMessage());
            // The domain is marked failed before Consts.resetDomain is called.
            AccountManager.getInstance().markDomainFailed(domain);
            Consts.resetDomain();
        } finally {
            // Both readers are closed on every path, and an IOException from closing is ignored so
            // that destroy below still runs.
            try {
                if(successReader!=null)
                    successReader.close();
                if(errorReader!=null)
                    errorReader.close();
            } catch (IOException e) {
            }
            if (process != null) {
                // destroy ends the process if it is still running, for example after an exception
                // while reading its output.
                process.destroy();
            }
        }
    }

    /**
     * 执行命令
     * @param command "ping www.baidu.com" or "traceroute www.baidu.com"
     */
    public static void execCmdAndReport(String command, int ip) {
        Logger.info(TAG, "startCmd ----- "+command);
        java.lang.Process process =null;

        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        try {
            // The same exec and read loop as pingIpAndCheck, but the exit status is never checked,
            // so whatever output was read is uploaded even when the command failed.
            process =  Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            process.getOutputStream();
            successReader = new BufferedReader(new InputStreamReader(inputStream));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()) );;
            String line = "";
            StringBuffer lineBuffer= new StringBuffer();
            while((line = successReader.readLine()) != null){
                Logger.debug(TAG, "====receive====:" + line );
                lineBuffer.append( line + "\n");

                if (line.contains("packet loss")) {
                    Logger.debug(TAG, "=====Message=====" + line.toString());
                    int i = line.indexOf("received");
                    int j = line.indexOf("%");
                    Log.i(TAG, "" + line.substring(i + 10, j + 1));
                }
                if (line.contains("avg")) {
                    int first = line.indexOf("/", 20);
                    int end = line.indexOf(".", first);
                    Logger.debug(TAG, "" + line.substring(first + 1, end));
                }
            }
            Logger.log(TAG, "========pingCmd : "+command, true);
            Logger.log(TAG, "====lineBuffer : "+ lineBuffer.toString(), true);
            // The whole output goes up as one string, with null as the second argument and the
            // caller's ip int; if exec, reading or this call throws, the empty catch below
            // swallows it and nothing is reported.
            StatsReporter.uploadUserInfo(lineBuffer.toString(), null, ip)
                    .subscribe(new ReportSubscriber<>());
        } catch (Exception e) {
        } finally {
            try {
                if(successReader!=null)
                    successReader.close();
                if(errorReader!=null)
                    errorReader.close();
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
