package app.macro;

import java.util.ArrayList;

/**
 * What a macro file holds: the macros, and the restraint for all of them (null for none).
 */
public class Macros {

    public ArrayList<Macro> macros = new ArrayList<>();
    public String restraint;
}
