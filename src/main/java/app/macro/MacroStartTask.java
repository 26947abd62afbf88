/*
 * When the timer fires, it copies the macro's code into User33.code, stores its index in
 * MC.nextmacro, zeroes MC.fullfil and sets the macro's nowdo flag.
 */
package app.macro;

import java.util.TimerTask;

class MacroStartTask extends TimerTask {
    private final int macroIndex;
    private final Macro macro;
    
    MacroStartTask(Macro macro, int macroIndex) {
        this.macro = macro;
        this.macroIndex = macroIndex;
    }
    
    @Override
    public void run() {
        User33.code = macro.code;
        // The cast to short keeps only the low 16 bits, so an index above 32767 wraps.
        MC.nextmacro = (short) macroIndex;
        MC.fullfil = 0;
        macro.nowdo = true;
    }
}
