/*
 * Holds one macro: its ordered steps, its hotkey codes and a cursor that walks the steps
 * circularly forward or backward. MacroTrigger calls next to see the upcoming step and count to
 * move the cursor after running it. loopf and loopb replay the range orig to dest a number of
 * times through MC.execute. dolater schedules a later start on the shared timer, at an hour and
 * minute read from the first step's sleep time.
 */
package app.macro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Macro {

    //Steps
    private List<Step> steps = new ArrayList<>();
    //Hotkey for this steps
    int code;
    private int code2;
    /**
     * Cursor of the last step run; -1 means none, so a forward run starts at step 0 and a backward
     * run at the last step.
     */
    private int index = -1;
    public short orig = -1;//indice del step original que repetira
    public short dest = 0;//indice del step que ultimo que repetira
    private Boolean blockCB;
    public boolean loopon = false;
    public boolean nowdo = false;
    /**
     * One timer shared by every macro for scheduled starts.
     */
    public static Timer tme = new Timer();

    public Macro(int Code, int Code2, boolean bloquea) {
        this.code = Code;
        this.code2 = Code2;
        this.blockCB = bloquea;
    }

    /**
     * Add a step to the end of the array
     */
    public void Add() {
        steps.add(new Step());
    }

    /**
     * Add a step to the specified index of the array
     */
    public void Add(int indice) {
        // When inserting at the front, the former first step moves to index 1, and it loses
        // Sequence if its sleep time is "-". This needs at least one existing step. The cursor
        // restarts so it cannot point past a shifted step.
        steps.add(indice, new Step());
        if (indice == 0) {
            if ("-".equals(steps.get(1).getSleepTime())) {
                steps.get(1).Sequence = false;
            }
        }
        index = -1;
    }

    /**
     * Delete a step in the specified index
     */
    public void Delete(int indice) {
        steps.remove(indice);
        index = -1;
    }

    /**
     * Returns the steps
     *
     * @return List<Step> steps
     */
    public List<Step> getSteps() {
        return steps;
    }

    /**
     * Returns the code numeric (hotkey code)
     *
     * @return int code
     */
    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        this.code = value;
    }

    /**
     * Returns the code numeric (hotkey code2)
     *
     * @return int code2
     */
    public int getCode2() {
        return code2;
    }

    public void setCode2(int value) {
        this.code2 = value;
    }

    public Boolean getBlockCB() {
        return blockCB;
    }

    public void setBlockCB(Boolean blockCB) {
        this.blockCB = blockCB;
    }

    public int getCount() {
        return index;
    }

    public void setCount(int indice) {
        index = indice;
    }

    /**
     * Wraps from the last step to 0, e.g. with 3 steps 2 becomes 0, and -1 becomes 0.
     */
    public void setCountUp() {
        if (index == steps.size() - 1) {
            index = 0;
        } else {
            index++;
        }
    }

    /**
     * Indices 0 and -1 both wrap to the last step.
     */
    public void setCountDown() {
        if (index < 1) {
            index = (steps.size() - 1);
        } else {
            index--;
        }
    }

    public void count() {
        if (!MC.backwards) {
            setCountUp();
        } else {
            setCountDown();
        }
    }

    /**
     * Computes the neighbour without moving the cursor: with 3 steps, next(2,false) is 0 and
     * next(0,true) is 2.
     */
    public short next(int indice, boolean back) {
        if (!back) {
            if (indice < (steps.size() - 1)) {
                return (short) (indice + 1);
            } else {
                return 0;
            }
        } else {
            if (indice > 0) {
                return (short) (indice - 1);
            } else {
                return (short) (steps.size() - 1);
            }
        }
    }

    /**
     * Runs steps orig to dest once per repetition of the orig step, sleeping its frequency before
     * each pass and stopping early on pause. Toother is false only while each step executes.
     * Afterwards orig is left in MC.orig for a later backward loop, and the range is cleared.
     * Requires orig to be a valid index.
     */
    public void loopf() {
        for (int l = 1; l < getSteps().get(orig).getReps() + 1; l++) {
            if (User33.pause) {
                break;
            }
            try {
                Thread.sleep(getSteps().get(orig).getFreq());
            } catch (InterruptedException ex) {
                Logger.getLogger(MC.class.getName()).log(Level.SEVERE, null, ex);
            }
            for (int b = orig; b < dest + 1; b++) {
                Step.toother = false;
                MC.execute(this, b);
                Step.toother = true;
                if (User33.pause) {
                    break;
                }
            }
        }
        dest = 0;
        MC.orig = orig;
        orig = -1;
    }

    /**
     * Runs reps+1 backward passes. Example with reps 2, orig 1, dest 3: sleep dest's time, run 2
     * and 1; run 3, 2, 1; run only 3, then stop with MC.nosleep set. Frequency sleeps separate the
     * passes, with none after the last.
     */
    public void loopb() {
        for (int l = 0; l < getSteps().get(orig).getReps() + 1; l++) {
            for (int b = dest; b >= orig; b--) {
                if (l == 0 && b == dest) {
                    try {
                        Thread.sleep(Integer.parseInt(getSteps().get(dest).getSleepTime()));
                    } catch (InterruptedException ex) {
                        Logger.getLogger(MC.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    b = dest - 1;
                }
                if ((l == getSteps().get(orig).getReps() && b == dest - 1) || User33.pause) {
                    MC.nosleep = true;
                    break;
                }
                Step.toother = false;
                MC.execute(this, b);
                Step.toother = true;
            }
            if (User33.pause) {
                break;
            }
            if (l != getSteps().get(orig).getReps()) {
                try {
                    Thread.sleep(getSteps().get(orig).getFreq());
                } catch (InterruptedException ex) {
                    Logger.getLogger(MC.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        dest = 0;
        orig = -1;
    }

    /**
     * Callers reach this only when the first step's sleep time contains ':', so index 1 exists.
     * The -1 limit keeps a trailing empty minute, so "9:" means 9:00. A valid time schedules
     * MacroStartTask today, or tomorrow if already passed. Clearing the key code then ends the
     * trigger's run. Otherwise nowdo is cleared, so a nowdo run skips scheduling once.
     */
    public void dolater(int indice) {
        String[] hourMinute = steps.get(0).getSleepTime().split(":", -1);
        if ("".equals(hourMinute[1])) {
            hourMinute[1] = "0";
        }

        if (hourMinute.length > 1 && MC.IsNumber(hourMinute[0]) && Math.abs(Integer.parseInt(hourMinute[0])) < 24 && MC.IsNumber(hourMinute[1]) && Math.abs(Integer.parseInt(hourMinute[1])) < 60 && !nowdo) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
            calendar.set(Calendar.SECOND, 0);
            Calendar calendar1 = Calendar.getInstance();
            // Example: at 10:30 a time of 9:15 gives a positive difference, so the start moves to
            // 9:15:00 tomorrow.
            int elapsed = (int) (calendar1.getTimeInMillis() - calendar.getTimeInMillis());
            if (elapsed >= 0) {
                // the hour has already passed today, so start tomorrow
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            tme.schedule(new MacroStartTask(this, indice), calendar.getTime());

            System.out.println(calendar.getTime());
            User33.code = 0;
        } else {
            nowdo = false;
        }
    }
}
