/*
 * Holds the settings of an ADB-over-Wi-Fi action as nullable fields and fills in a default for
 * some missing values when they are read through the NotNull getters. Fields command through
 * toggleDebugging carry InputDefinition indexes 0 to 4. outputClass has no index and names the
 * output type. The no-argument constructor passes mask 63, which sets the five inputs to null and
 * sets outputClass to OutputADBWifi.class.
 */
package com.fenvolia.taskerm.action.system;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.InputDefinition;
import com.fenvolia.taskerm.settings.AdbSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AdbWifiInput {
    @InputDefinition(index = 0)
    private String command;
    @InputDefinition(index = 1)
    private String host;
    @InputDefinition(index = 2)
    private String port;
    @InputDefinition(index = 3)
    private Integer timeout;
    @InputDefinition(index = 4)
    private Boolean toggleDebugging;
    private Class<OutputADBWifi> outputClass;

    public AdbWifiInput(String command, String host, String port, Integer timeout, Boolean toggleDebugging, Class<OutputADBWifi> outputClass) {
        this.command = command;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.toggleDebugging = toggleDebugging;
        this.outputClass = outputClass;
    }

    public AdbWifiInput(String command, String host, String port, Integer timeout, Boolean toggleDebugging, Class outputClass, int mask, DefaultConstructorMarker marker) {
        // Each bit of mask swaps its argument for a default, from bit 1 for command up to bit 32
        // for outputClass: null for the five inputs and OutputADBWifi.class for the output type.
        // For example, mask 6 nulls host and port and keeps the other arguments.
        this((mask & 1) != 0 ? null : command, (mask & 2) != 0 ? null : host, (mask & 4) != 0 ? null : port, (mask & 8) != 0 ? null : timeout, (mask & 16) != 0 ? null : toggleDebugging, (mask & 32) != 0 ? OutputADBWifi.class : outputClass);
    }

    public static void command$annotations() {
    }

    public static void host$annotations() {
    }

    public static void port$annotations() {
    }

    public static void timeout$annotations() {
    }

    public static void toggleDebugging$annotations() {
    }

    public static void outputClass$annotations() {
    }

    /**
     * A null port, or one that is not a whole number such as "abc" or "", falls back to the port
     * stored in AdbSettings for this context. "5555" returns 5555 without using the context.
     */
    public final int getPortNotNull(Context context) {
        String port = this.port;
        if (port != null) {
            Integer intOrNull = StringsKt.toIntOrNull(port);
            if (intOrNull != null) {
                return intOrNull.intValue();
            }
        }
        return AdbSettings.getPort(context);
    }

    public final String getCommand() {
        return this.command;
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getPort() {
        return this.port;
    }

    public final void setPort(String port) {
        this.port = port;
    }

    public final Integer getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public final Boolean getToggleDebugging() {
        return this.toggleDebugging;
    }

    public final void setToggleDebugging(Boolean toggleDebugging) {
        this.toggleDebugging = toggleDebugging;
    }

    public final Class<OutputADBWifi> getOutputClass() {
        return this.outputClass;
    }

    public final void setOutputClass(Class<OutputADBWifi> outputClass) {
        this.outputClass = outputClass;
    }

    /**
     * Only null is replaced with "localhost"; an empty string is returned as it is.
     */
    public final String getHostNotNull() {
        String host = this.host;
        if (host != null) {
            return host;
        }
        return "localhost";
    }

    /**
     * A null value reads as false.
     */
    public final boolean getToggleDebuggingNotNull() {
        Boolean toggleDebugging = this.toggleDebugging;
        if (toggleDebugging != null) {
            return toggleDebugging.booleanValue();
        }
        return false;
    }

    public AdbWifiInput() {
        this(null, null, null, null, null, null, 63, null);
    }
}
