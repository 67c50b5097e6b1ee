/*
 * A list of command arguments with chainable appends. toString puts a space before each argument,
 * so a non-empty result starts with a space, and floats are added in Float's default text form.
 */
package com.soldalin.intmpa.ui.module.export;

import java.util.ArrayList;

/**
 * 命令参数列表，toString时以空格拼接
 */
public class CommandArgs extends ArrayList<String> {

    public CommandArgs appendArg(String arg) {
        add(arg);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String arg : this) {
            sb.append(" ").append(arg);
        }
        return sb.toString();
    }

    public CommandArgs appendFloatArg(float f) {
        add(f + "");
        return this;
    }
}
