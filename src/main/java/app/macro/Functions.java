/*
 * The methods that the pages call as app.<name>, working on MC's and User32's shared static state
 * rather than on fields of this class. A step is chosen with showstep, which sets MC.select1 and
 * MC.select2. updatek, updatemou, deletestp and deletemcr then act on that choice, and goon tells
 * the page whether a macro is chosen. createk and createmou append new steps through
 * owner.addStep. The methods start and stop MC's timelines, and they write results back into the
 * page by running script in MC.webView2. blunbl is called in pairs by getkeysagain and
 * getkeysagainstop, so the second call undoes the first.
 */
package app.macro;

import accesory.User32;
import accesory.VBSUtils;

import com.sun.jna.Native;

import java.awt.MouseInfo;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.Timeline;
import javafx.scene.control.TooltipBuilder;

import javax.swing.JFileChooser;

/**
 * The methods that the pages call as app.<name>.
 */
public class Functions {
	/**
	 * The MC whose timelines and helper methods these calls drive. Nearly all the data lives in
	 * static fields of MC and User33, so the page and the timelines see the same values.
	 */
	final MC owner;

	public Functions(MC paramMC) {
		this.owner = paramMC;
	}

	public void prevcie() {
		MC.retorna = true;
	}

	public void close() {
		// The flag is set before hideFrame runs, so hideFrame and anything it starts already see
		// it.
		MC.enclose = true;
		this.owner.hideFrame(false);
	}

	public void addm(String paramString) {
		this.owner.addToolbarButton(paramString);
	}

	public void delm() {
		// Only acts while MC.opens is set, and it clears that flag, so a second call does nothing
		// until the flag is set again.
		if (MC.opens) {
			// Clearing both selections makes goon() false, and deletestp and deletemcr then do
			// nothing until showstep chooses again.
			MC.select1 = -1;
			MC.select2 = -1;
			if ((MC.box.getChildren().size() > 4)
					&& (MC.box.getChildren().get(MC.box.getChildren().size() - 3)
							.getId().equals("St"))) {
				MC.startItem.doClick();
			}
			// Each removal takes the child three from the end. With six children (indices 0 to 5)
			// the first call removes index 3, the list drops to five, and the second call removes
			// index 2. Both removals need at least four children.
			MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
			MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
			MC.opens = false;
			User33.gettoblock(MC.noCodes, MC.noCodes2, MC.noBlockFlags, MC.noDisableFlags,
					MC.noRestraints);
			this.owner.resetState();
			MC.title2 = "";
		}
	}

	public void setupdatecwenter(boolean paramBoolean) {
		MC.updatecwenter = paramBoolean;
	}

	public void startm() {
		// Pairs with getcoord, which must record the pointer offset first, and with stopm. While
		// the timeline repeats, each tick moves the frame so that it stays at the pointer minus
		// MC.delx and MC.dely.
		this.owner.frameDragTimeline.setCycleCount(Timeline.INDEFINITE);
		this.owner.frameDragTimeline.play();
	}

	public void stopm() {
		this.owner.frameDragTimeline.stop();
	}

	public void enshort() {
		// After the first step MC.first stays false. DefineHandler then opens the shorter 389 view
		// and keeps the hotkey already recorded, and getpoints numbers further steps inside the
		// current macro.
		if (MC.first) {
			MC.first = false;
		}
		// Restarts the definition poll that DefineHandler stopped, so the next key marks the next
		// point to click.
		this.owner.resumeDefining();
		// The step page is disposed and its web view dropped. Later calls that use MC.webView2
		// need a new page first.
		MC.Frame.dispose();
		MC.webView2 = null;
		Runtime.getRuntime().gc();
		MC.defining = false;
		this.owner.triggerTimeline.stop();
		// The hook change runs only when the disposed frame was under 300 high.
		if (MC.Frame.getHeight() < 300) {
			User33.blockandgetkeys(false);
		}
	}

	public void enlarge() {
		User33.code = 0;
		// Setting MC.first back to true makes the next definition a new macro. DefineHandler
		// records a new hotkey, and getpoints numbers it macros.size()+1.
		MC.first = true;
		MC.defining = false;
		MC.onpasting = false;
		// When the child three from the end of box has id "St", the blocks are synced now.
		// Otherwise MC.toupdate marks them for a later update.
		if ((MC.box.getChildren().size() > 4) && (MC.box.getChildren()
				.get(MC.box.getChildren().size() - 3).getId().equals("St"))) {
			owner.syncBlocks();
		} else {
			MC.toupdate = true;
		}
		// Starts the autosave only if it is not already counting, so an earlier pending save keeps
		// its timing.
		if (!this.owner.autoSaveTimeline.getStatus().equals(Animation.Status.RUNNING)) {
			this.owner.autoSaveTimeline.play();
		}
		this.owner.hideFrame(false);
		this.owner.newMac();
		// The tooltip is ttipwidth+40 wide and placed at win.getX()-45-ttipwidth, so its right
		// edge sits 5 px left of the window. With the window at x 1000 and ttipwidth 200, it spans
		// 755 to 995.
		MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth + 40).wrapText(true)
				.text(MC.congrats).build();
		MC.ttp2.show(MC.Edit,
				MC.win.getX() - 45 - MC.ttipwidth, MC.win.getY() + 36);
		// CongratsHideTask hides the tooltip once MC.time has passed.
		MC.scheduler.schedule(new CongratsHideTask(this), MC.time);
		this.owner.stopPolling();
	}

	/**
	 * Rewrites the step at MC.select1 and MC.select2, so a macro must be chosen first. It returns
	 * the step so that updatemou can add the mouse fields.
	 */
	public Step updatek(String comment, String open, String restraint, String sleep,
			String keys, boolean global, int reps, int freq, int until,
			String others, boolean asPrevious, boolean block, boolean disable, int position) {
		// position is 1-based. A value of 3 makes select2 2 and first calls Add on that index on
		// the macro. A value of 0 edits the step that showstep chose.
		if (position > 0) {
			MC.select2 = ((short) (position - 1));
			MC.macros.get(MC.select1).Add(MC.select2);
		}
		Step localStep = MC.macros.get(MC.select1).getSteps()
				.get(MC.select2);
		// Only a later step whose sleep text is exactly "-" stops being in sequence. The first
		// step always stays in sequence.
		if ((MC.select2 != 0) && ("-".equals(sleep))) {
			localStep.Sequence = false;
		} else {
			localStep.Sequence = true;
		}
		// Marks unsaved changes. The close path checks for them before exiting.
		MC.edited = true;
		localStep.setComment(comment);
		localStep.setOpen(open);
		localStep.setRestraint(restraint);
		localStep.setSleepTime(sleep);
		localStep.setKeys(keys);
		// With global set, the restraint becomes the shared MC.restraint, which showstep then
		// shows for every step. Without it the shared value is cleared.
		if (global) {
			MC.restraint = restraint;
		} else {
			MC.restraint = null;
		}
		localStep.setReps(reps);
		localStep.setFreq(freq);
		localStep.setUntil(until);
		localStep.setOthers(others);
		localStep.AsPreviousCB = asPrevious;
		// The block flag is stored on the macro, so it applies to all of that macro's steps.
		MC.macros.get(MC.select1).setBlockCB(block);
		localStep.DisableCB = disable;
		return localStep;
	}

	public void updatemou(String comment, String open, String restraint, String sleep,
			int x, int y, int codx, int cody, boolean global, boolean rightClick,
			boolean doubleClick, boolean drag, boolean rDrag, boolean justMove,
			boolean notEMove, int reps, int freq, int until, String others,
			boolean asPrevious, boolean block, boolean disable, boolean noReturn, int position) {
		// Passing empty keys keeps this a mouse step. showstep treats a step with xy not -1 and no
		// keys as a click.
		Step localStep = updatek(comment, open, restraint, sleep, "", global, reps,
				freq, until, others, asPrevious, block, disable, position);
		// The page's noReturn box is stored inverted: mover true means the pointer goes back after
		// the click.
		localStep.mover = !noReturn;
		localStep.NotEMoveCB = notEMove;
		localStep.JustMoveCB = justMove;
		localStep.RDragCB = rDrag;
		localStep.DragCB = drag;
		localStep.DoubleClickCB = doubleClick;
		localStep.RightClickCB = rightClick;
		localStep.setY(y);
		localStep.setX(x);
		// codx and cody are the coordinate modes that codx() and cody() use: 1 absolute, 2 from
		// the window's left or top, 3 from its right or bottom, 4 percent.
		this.owner.applyCoordFlags(localStep, codx, cody);
	}

	public void createk(String comment, String open, String restraint, String sleep,
			String keys, boolean global) {
		Step localStep = this.owner.addStep(comment, open, restraint, sleep, global);
		localStep.setKeys(keys);
		// xy -1 marks a keystroke step. showstep then shows the key field instead of the click
		// panel.
		localStep.setXy(-1);
		localStep.NotEMoveCB = true;
	}

	public void createmou(String comment, String open, String restraint, String sleep,
			int x, int y, int codx, int cody, boolean global, boolean noReturn,
			boolean rightClick, boolean doubleClick, boolean drag, boolean rDrag,
			boolean justMove, boolean notEMove) {
		Step localStep = this.owner.addStep(comment, open, restraint, sleep, global);
		localStep.setX(x);
		localStep.setY(y);
		this.owner.applyCoordFlags(localStep, codx, cody);
		localStep.mover = !noReturn;
		localStep.RightClickCB = rightClick;
		localStep.DoubleClickCB = doubleClick;
		localStep.DragCB = drag;
		localStep.RDragCB = rDrag;
		localStep.JustMoveCB = justMove;
		localStep.NotEMoveCB = notEMove;
	}

	public void startkeys() {
		// The code and the typed list are cleared so that the capture starts empty.
		// keyCaptureTimeline repeats until stopkeys.
		User33.code = 0;
		User33.typed.clear();
		this.owner.keyCaptureTimeline.setCycleCount(Timeline.INDEFINITE);
		this.owner.keyCaptureTimeline.play();
	}

	public void stopkeys() {
		this.owner.keyCaptureTimeline.stop();
	}

	/**
	 * The page polls this for the last key code that User33 recorded. The capture starters reset
	 * it to 0.
	 */
	public int keyCode() {
		return User33.code;
	}

	public boolean capsOn(int paramInt) {
		// Clears the given hotkey slot, then reports Caps Lock. GetKeyState with virtual key 20
		// sets its low bit while the lock is toggled on.
		User33.toblock2[paramInt] = 0;
		return (User32.INSTANCE.GetKeyState(20) & 0x1) != 0;
	}

	// Toggles between blocking keys (first call) and restoring the previous state (next call).
	public void blunbl() {
		if ((MC.again) || (MC.again2)) {
			// The earlier call saw a stop key switched on (toblock2b[2] with a code in
			// toblock2[2]). Here the trigger poll is started, and the hook is installed if none is
			// loaded yet.
			if ((MC.tostart) && (User33.toblock2b[2]) && (User33.toblock2[2] > 0)) {
				User33.code = 0;
				if (!this.owner.triggerTimeline.getStatus().equals(Animation.Status.RUNNING)) {
					this.owner.triggerTimeline.setCycleCount(Timeline.INDEFINITE);
					this.owner.triggerTimeline.play();
				}
				if (User33.lib == null) {
					User33.blockandgetkeys(true);
				}
				MC.tostart = false;
			} else {
				User33.code = 0;
				// Restores what the earlier call paused. The definition poll is replayed if it was
				// stopped, and the pause is lifted if that call set again2.
				if (MC.again) {
					this.owner.defineTimeline.setCycleCount(Timeline.INDEFINITE);
					this.owner.defineTimeline.play();
					User33.param = false;
					MC.again = false;
				}
				if (MC.again2) {
					User33.pause = false;
					MC.again2 = false;
				}
				// Keys are unblocked only when there is no "St" entry three from the end of box
				// and the stop-key option is off. Otherwise the trigger poll resumes, unless the
				// definition poll is already running.
				User33.param = ((MC.box.getChildren().size() <= 4)
						|| (!MC.box.getChildren()
								.get(MC.box.getChildren().size() - 3).getId().equals("St")))
						&& !User33.toblock2b[2];
				if (User33.param) {
					User33.unblocKeys();
				} else {
					User33.param = !this.owner.defineTimeline.getStatus().equals(Animation.Status.RUNNING);
					if (User33.param) {
						this.owner.triggerTimeline.setCycleCount(Timeline.INDEFINITE);
						this.owner.triggerTimeline.play();
					}
				}
			}
		} else {
			// Blocking with a key hook starts only when no definition is running, there is no "St"
			// entry, and the stop-key option is off.
			if ((!this.owner.defineTimeline.getStatus().equals(Animation.Status.RUNNING))
					&& ((MC.box.getChildren().size() <= 4)
							|| (!MC.box.getChildren()
									.get(MC.box.getChildren().size() - 3).getId().equals("St")))
					&&
					(!User33.toblock2b[2])) {
				User33.blockandgetkeys(true);
			}
			if (this.owner.triggerTimeline.getStatus().equals(Animation.Status.RUNNING)) {
				this.owner.triggerTimeline.stop();
			}
			// A running definition poll is stopped, and MC.again records that the next call must
			// play it again.
			if (this.owner.defineTimeline.getStatus().equals(Animation.Status.RUNNING)) {
				this.owner.defineTimeline.stop();
				User33.param = true;
				MC.again = true;
			}
			if ((!User33.pause) || (MC.tostart)) {
				MC.again2 = true;
			}
			// Any disable flags keep User33 paused until the next call clears the pause.
			if (!MC.disableFlags.isEmpty()) {
				User33.pause = true;
				User33.param = true;
			}
		}
	}

	/**
	 * Builds the label for the next step as macro.step) followed by a short form of MC.title2. For
	 * a title2 of abcdef the short form is bcf (characters 1 and 2 plus the last); abc gives bc; a
	 * single character gives nothing.
	 */
	public String getpoints() {
		String str2 = "";

		if (!"".equals(MC.title2))
			if (MC.title2.length() > 3) {
				str2 = MC.title2.substring(1, 3) + MC.title2.substring(MC.title2.length() - 1);
			}else if (MC.title2.length() > 1) {
				str2 = MC.title2.substring(1);
			}
		
		MC.onpasting = true;
		if (MC.first) {
			// With MC.first set the step opens a new macro: with two macros saved the label is
			// 3.1).
			return String.valueOf(MC.macros.size() + 1) + ".1)" + str2;
		}
		// Otherwise the step joins the last macro: with three macros, the last holding four steps,
		// the label is 3.5).
		return String.valueOf(MC.macros.size()) + "."
				+ String.valueOf(
						MC.macros.get(MC.macros.size() - 1).getSteps().size() + 1)
				+ ")" + str2;
	}

	public void getcoord() {
		// Records where the pointer is inside the frame, so that dragging keeps that spot under
		// it. With the pointer at 500,300 and the frame at 450,280, the offset is 50,20.
		MC.delx = MouseInfo.getPointerInfo().getLocation().x - MC.Frame.getX();
		MC.dely = MouseInfo.getPointerInfo().getLocation().y - MC.Frame.getY();
	}

	public void getcords() {
		// Only starts when the poll is stopped, so repeated calls do not reset it. The page's ood
		// flag is cleared before the first tick.
		if (this.owner.coordsTimeline.getStatus().equals(Animation.Status.STOPPED)) {
			User33.code = 0;
			MC.webView2.getEngine().executeScript("ood=false;");
			this.owner.coordsTimeline.setCycleCount(Timeline.INDEFINITE);
			this.owner.coordsTimeline.play();
		}
	}

	public void getcordstop() {
		this.owner.coordsTimeline.stop();
	}

	public void codx(int paramInt) {
		MC.codx = paramInt;
		// Nothing is written when the frame has height MC.edhei, unless MC.codenedit is set.
		if ((MC.Frame.getHeight() != MC.edhei) || (MC.codenedit)) {
			int i = MC.x;

			// Converts MC.x into the chosen mode. For a window rect from 100 to 500 and x 300:
			// mode 2 gives 200, mode 3 gives 200, and mode 4 gives 200*100/400 = 50. Any other
			// mode leaves x as it is.
			switch (MC.codx) {
			case 2:
				i = MC.x - MC.rectan[0];
				break;
			case 3:
				i = MC.rectan[2] - MC.x;
				break;
			case 4:
				i = (MC.x - MC.rectan[0]) * 100 / (MC.rectan[2] - MC.rectan[0]);
			}

			MC.webView2.getEngine().executeScript("document.getElementById('x').value=" + i + ";");
			// The window-relative modes also show the title of the window under the point, read
			// from MC.hwnd3 into the 512-byte buffer.
			if ((MC.Frame.getHeight() != MC.edhei)
					&& (MC.codx > 1)) {
				User32.INSTANCE.GetWindowTextA(MC.hwnd3, MC.windowtext, 512);
				// Titles over 36 characters keep their first 34.
				if (Native.toString(MC.windowtext).length() > 36) {
					MC.windowtitle = Native.toString(MC.windowtext).substring(0, 34);
				} else {
					MC.windowtitle = Native.toString(MC.windowtext);
				}
				// The title goes into 'vent' only while it is hidden, then 'vent' is shown. A
				// second call does not overwrite it.
				MC.webView2.getEngine()
						.executeScript("if(document.getElementById('vent').style.display=='none'){document.getElementById('vent').innerHTML=\""
								+ MC.lastwi + CoordsHandler.escapeForScript(MC.windowtitle) + MC.befop 
								+"\";" +
                                                            "document."
                                                            + "getElementById('vent').style.display='block';}");
			}
		}
	}

	public void cody(int paramInt) {
		MC.cody = paramInt;
		if ((MC.Frame.getHeight() != MC.edhei) || (MC.codenedit)) {
			int i = MC.y;

			// Same as codx on the vertical axis. For a rect from 50 to 250 and y 100: mode 2 gives
			// 50, mode 3 gives 150, and mode 4 gives 25.
			switch (MC.cody) {
			case 2:
				i = MC.y - MC.rectan[1];
				break;
			case 3:
				i = MC.rectan[3] - MC.y;
				break;
			case 4:
				i = (MC.y - MC.rectan[1]) * 100 / (MC.rectan[3] - MC.rectan[1]);
			}

			MC.webView2.getEngine().executeScript("document.getElementById('y').value=" + i + ";");
			if ((MC.Frame.getHeight() != MC.edhei)
					&& (MC.cody > 1)) {
				User32.INSTANCE.GetWindowTextA(MC.hwnd3, MC.windowtext, 512);
				// Titles over 66 characters are cut to 66.
				if (Native.toString(MC.windowtext).length() > 66) {
					MC.windowtitle = Native.toString(MC.windowtext).substring(0, 66);
				} else {
					MC.windowtitle = Native.toString(MC.windowtext);
				}
				MC.webView2.getEngine()
						.executeScript("if(document.getElementById('vent').style.display=='none'){document.getElementById('vent').innerHTML=\""
								+ MC.lastwi + CoordsHandler.escapeForScript(MC.windowtitle)
								+ MC.befop+"\";" + "document."
								+ "getElementById('vent').style.display='block';}");
			}
		}
	}

	public void getkeysagain(boolean rightButton, boolean middleButton) {
		// A mouse button asked for is preset as the captured code: 516 for the right button and
		// 519 for the middle, the messages MouseProc reports.
		if ((!rightButton) && (!middleButton)) {
			User33.code = 0;
		} else {
			if (rightButton) {
				User33.code = 516;
			} else {
				User33.code = 519;
			}
		}
		User33.code2 = 0;
		User33.code3 = 0;
		this.owner.triggerTimeline.stop();
		this.owner.defineTimeline.stop();
		// 422 and MC.edhei are the two heights that shorter and larger switch between. Only at
		// these heights does the page focus list1 and enter editing.
		if ((MC.Frame.getHeight() == 422)
				|| (MC.Frame.getHeight() == MC.edhei)) {
			MC.webView2.getEngine().executeScript("list1.focus();editing=true;");
		}
		// blunbl runs only when the capture starts, and getkeysagainstop runs it only while the
		// capture runs. Each blocking call is therefore matched by one restoring call.
		if (!this.owner.hotkeyCaptureTimeline.getStatus().equals(Animation.Status.RUNNING)) {
			this.owner.hotkeyCaptureTimeline.setCycleCount(Timeline.INDEFINITE);
			blunbl();
			this.owner.hotkeyCaptureTimeline.play();
		}
	}

	public void getkeysagainstop() {
		if (this.owner.hotkeyCaptureTimeline.getStatus().equals(Animation.Status.RUNNING)) {
			blunbl();
			this.owner.hotkeyCaptureTimeline.stop();
		}
	}

	public void showstep(short macroIndex, short stepIndex) {
		MC.codenedit = false;
		// A -1 in either index clears the form. A macro index given with a -1 step still selects
		// that macro. previous2 is 0 when no step is chosen, and previous1 is 1-based.
		if ((macroIndex == -1) || (stepIndex == -1)) {
			if (macroIndex != -1) {
				MC.select1 = macroIndex;
			} else {
				MC.select1 = -1;
			}
			MC.select2 = -1;
			MC.webView2.getEngine()
					.executeScript("document.getElementById('sleep').value='';"
							+ "document.getElementById('rest').value='';"
							+ "document.getElementById('toall').checked=false;"
							+ "document.getElementById('exe').value='';"
							+ "document.getElementById('osteps').value='';"
							+ "document.getElementById('rep').value='';"
							+ "document.getElementById('lapse').value='';"
							+ "document.getElementById('range').value='';"
							+ "document.getElementById('asp').checked=false;" + "document.getElementById('donb').checked=false;"
							+ "document.getElementById('dist').checked=false;" + "document.getElementById('comm').value='';"
							+ "document.getElementById('send').value='';" + "document.getElementById('x').value='';"
							+ "document.getElementById('y').value='';" + "document.getElementById('rclick').checked=false;"
							+ "document.getElementById('dclick').checked=false;" + "document.getElementById('drag').checked=false;"
							+ "document.getElementById('rdrag').checked=false;" + "document.getElementById('move').checked=false;"
							+ "document.getElementById('dontmove').checked=false;" + "document.getElementById('x1').checked=false;"
							+ "document.getElementById('y1').checked=false;" + "document.getElementById('x2').checked=false;"
							+ "document.getElementById('y2').checked=false;" + "document.getElementById('y3').checked=false;"
							+ "document.getElementById('x3').checked=false;" + "document.getElementById('y4').checked=false;"
							+ "document.getElementById('x4').checked=false;" + "previous1=" + (MC.select1 + 1) + ";"
							+ "previous2=" + 0 + ";");
		} else {
			MC.select1 = macroIndex;
			MC.select2 = stepIndex;
			Step localStep = MC.macros.get(macroIndex).getSteps().get(stepIndex);
			// While a shared restraint exists, 'toall' is checked and the shared text replaces the
			// step's own.
			String str1 = MC.restraint != null ? "true" : "false";
			String str2 = MC.escapeJs(MC.restraint != null ? MC.restraint : localStep.getRestraint());
			// getXy() encodes which coordinate checkboxes (x1, y1, x2, y2) are set
			String str3 = (localStep.getXy() == 1) || (localStep.getXy() == 3) || (localStep.getXy() == 7) ? "true"
					: "false";
			String str4 = (localStep.getXy() == 2) || (localStep.getXy() == 3) || (localStep.getXy() == 8) ? "true"
					: "false";
			// In all: 3 checks x1 and y1, 6 checks x2 and y2, 7 checks x1 and y2, and 8 checks y1
			// and x2. 1, 2, 4 and 5 each check one box.
			String str5 = (localStep.getXy() == 4) || (localStep.getXy() == 6) || (localStep.getXy() == 8) ? "true"
					: "false";
			String str6 = (localStep.getXy() == 5) || (localStep.getXy() == 6) || (localStep.getXy() == 7) ? "true"
					: "false";

			String str7 = MC.escapeJs(localStep.getOpen());
			MC.webView2.getEngine()
					.executeScript("document.getElementById('sleep').value=\"" + MC.escapeJs(localStep.getSleepTime()) + "\";"
							+ "document.getElementById('rest').value=\"" + str2 + "\";"
							+ "document.getElementById('toall').checked=" + str1 + ";"
							+ "document.getElementById('exe').value=\"" + str7 + "\";"
							+ "document.getElementById('osteps').value=\"" + MC.escapeJs(localStep.getOthers()) + "\";"
							+ "document.getElementById('rep').value=\"" + localStep.getReps() + "\";"
							+ "document.getElementById('lapse').value=\"" + localStep.getFreq() + "\";"
							+ "document.getElementById('range').value=\"" + localStep.getUntil() + "\";"
							+ "document.getElementById('asp').checked=" + localStep.AsPreviousCB.toString() + ";"
							+ "document.getElementById('donb').checked="
							+ MC.macros.get(macroIndex).getBlockCB().toString() + ";"
							+ "document.getElementById('dist').checked=" + localStep.DisableCB.toString() + ";"
							+ "document.getElementById('comm').value=\"" + MC.escapeJs(localStep.getComment()) + "\";" + "previous1="
							+ (macroIndex + 1) + ";" + "previous2=" + (stepIndex + 1) + ";");
			// Click steps show the click panel and grow the frame. Keystroke steps hide it and
			// shrink the frame.
			if ((localStep.getXy() != -1) && ("".equals(localStep.getKeys()))) {
				MC.webView2.getEngine().executeScript(
						"if(document.getElementById('Clicks').style.display=='none'){showStuff();}" 
						+"document.getElementById('x').value=\"" + localStep.getX() + "\";"
								+ "document.getElement" + "ById('y').value=\"" + localStep.getY() + "\";"
								+ "document.getElementById('rclick').checked=" + localStep.RightClickCB.toString() + ";"
								+ "document.getElementById('dclick').checked=" + localStep.DoubleClickCB.toString() + ";"
								+ "document.getElementById('drag').checked=" + localStep.DragCB.toString() + ";" + "document."
								+ "getElementById('rdrag').checked=" + localStep.RDragCB.toString() + ";" + "if("
								+ localStep.mover + "){changes2();}" + "else{changes();}"
								+ "document.getElementById('move').checked=" + localStep.JustMoveCB.toString() + ";"
								+ "document.getElementById('dontmove').checked=" + localStep.NotEMoveCB.toString() + ";"
								+ "document.getElement" + "ById('x1').checked=" + str3 + ";"
								+ "document.getElementById('y1').checked=" + str4 + ";" + "document.getElementById"
								+ "('x2').checked=" + str5 + ";" + "document.getElementById('y2').checked=" + str6 + ";"
								+ "document.getElementById" + "('y3').checked=" + localStep.FromBottomCB.toString() + ";"
								+ "document.getElementById('x3').checked=" + localStep.FromRightCB.toString() + ";"
								+ "document.getElementById('y4').checked=" + localStep.PropHeightCB.toString() + ";"
								+ "document.getElementById('x4').checked=" + localStep.PropWidthCB.toString() + ";"
								+ "upd();updateclicks();");
				// The modes are rebuilt from the step's flags in order of priority: percent, then
				// from the far edge, then window-relative, then absolute. Without a flag the mode
				// is 0, so codx and cody keep the raw values.
				MC.codx = 0;
				MC.cody = 0;
				if (localStep.PropWidthCB) {
					MC.codx = 4;
				} else if (localStep.FromRightCB) {
					MC.codx = 3;
				} else if ((localStep.getXy() == 4) || (localStep.getXy() == 6) || (localStep.getXy() == 8)) {
					MC.codx = 2;
				} else if ((localStep.getXy() == 1) || (localStep.getXy() == 3) || (localStep.getXy() == 7)) {
					MC.codx = 1;
				}
				if (localStep.PropHeightCB) {
					MC.cody = 4;
				} else if (localStep.FromBottomCB) {
					MC.cody = 3;
				} else if ((localStep.getXy() == 5) || (localStep.getXy() == 6) || (localStep.getXy() == 7)) {
					MC.cody = 2;
				} else if ((localStep.getXy() == 2) || (localStep.getXy() == 3) || (localStep.getXy() == 8)) {
					MC.cody = 1;
				}
				larger();
			} else {
				MC.webView2.getEngine().executeScript(
						"if(document.getElementById('Clicks').style.display!='none'){hideStuff();}" +
                                            "document."
                                            + "getElementById('send').value=\"" + MC.escapeJs(localStep.getKeys()) + "\";");

				shorter();
			}
		}
	}

	public void shorter() {
		// Only switches from MC.edhei to 422. Any other height, such as the step page's 412 or
		// 389, stays as it is.
		if (MC.Frame.getHeight() == MC.edhei) {
			MC.Frame.setSize(MC.Frame.getWidth(), 422);
		}
	}

	public void larger() {
		if (MC.Frame.getHeight() == 422) {
			MC.Frame.setSize(MC.Frame.getWidth(), MC.edhei);
		}
	}

	public void getclip(String paramString) {
		// One leading quote is dropped. The text is then passed as a single argument to
		// SavetoClip.exe in lib/ClipBoard. If the launch fails, it is only logged.
		String text = paramString.startsWith("\"") ? paramString.substring(1) : paramString;
		try {
			Runtime.getRuntime().exec(new String[] {
					MC.path3 + "lib/ClipBoard/SavetoClip.exe", quoteArgument(text) });
		} catch (IOException ex) {
			Logger.getLogger(Step.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Quotes one argument for the usual Windows command-line parsing. Backslashes stay literal
	 * unless a quote follows them. Before a quote they are doubled and one more is added.
	 * Backslashes at the end are doubled so that they do not escape the closing quote.
	 */
	private static String quoteArgument(String arg) {
		StringBuilder sb = new StringBuilder("\"");
		int backslashes = 0;
		for (int n = 0; n < arg.length(); n++) {
			char c = arg.charAt(n);
			if (c == '\\') {
				backslashes++;
				continue;
			}
			if (c == '"') {
				// For a\"b the one backslash becomes 3, and the output is "a\\\"b".
				backslashes = backslashes * 2 + 1;
			}
			for (; backslashes > 0; backslashes--) {
				sb.append('\\');
			}
			sb.append(c);
		}
		// For c:\dir\ the final backslash is doubled, and the output is "c:\dir\\".
		for (backslashes *= 2; backslashes > 0; backslashes--) {
			sb.append('\\');
		}
		return sb.append('"').toString();
	}

	public void getstps(int paramInt) {
		// A positive n sends the step count of macro n, which is 1-based. Zero sends 1, and a
		// negative n sends n+1.
		if (paramInt > 0) {
			paramInt = MC.macros.get(paramInt - 1).getSteps().size();
		} else {
			paramInt++;
		}
		MC.webView2.getEngine().executeScript("clear2();add2size(" + paramInt + ")");
	}

	public void deletestp(int paramInt) {
		// Acts only while a macro is chosen, and marks unsaved changes.
		if (MC.select1 > -1) {
			MC.macros.get(MC.select1).getSteps().remove(paramInt);
			MC.edited = true;
		}
	}

	public void deletemcr() {
		if (MC.select1 > -1) {
			MC.macros.remove(MC.select1);
			MC.edited = true;
		}
	}

	public void getchecks(String paramString) {
		switch (paramString) {
		case "d":
			MC.d = true;
			break;
		case "d0":
			MC.d0 = true;
			break;
		case "d2":
			MC.d2 = true;
			break;
		case "d3":
			MC.d3 = true;
		}

		this.owner.replaceRegLine( this.owner.buildRegString(), (short) 5);
	}

	public void getfile() {
		// The chooser opens when a macro is chosen, or when the frame is at neither editor height.
		// The path goes into a JavaScript string with each backslash doubled, so C:\a\b.exe
		// reaches the field as typed.
		if ((MC.select1 > -1) || ((MC.Frame.getHeight() != 422)
				&& (MC.Frame.getHeight() != MC.edhei))) {
			if (MC.fileChooser.showOpenDialog(MC.Frame) == JFileChooser.APPROVE_OPTION) {
				File localFile = MC.fileChooser.getSelectedFile();

				MC.webView2.getEngine().executeScript("document.getElementById('exe').value=\""
						+ localFile.getPath().replace("\\", "\\\\") + "\";");
			}
		}
	}

	public void addfiles() {
		this.owner.refreshMacroList();
	}

	public boolean backup() {
		return MC.backup;
	}

	public void opens(String paramString) {
		this.owner.loadMacro(paramString);
	}

	public void saves(String paramString, boolean paramBoolean) {
		this.owner.saveMacros(paramString, paramBoolean);
	}

	public void deletes(String paramString) {
		this.owner.deleteMacroFile(paramString);
	}

	public void settitle3(boolean paramBoolean) {
		if (paramBoolean) {
			MC.title3 = MC.title2;
		} else {
			MC.title3 = "";
		}
		this.owner.replaceRegLine( MC.title3, (short) 1);
	}

	public void switchkeys(String id, boolean on) {
		switch (id) {
		case "img0":
			User33.toblock2b[0] = on;
			break;
		case "img":
			User33.toblock2b[1] = on;
			break;
		case "img2":
			// Turning the stop-key option on starts the trigger poll and the hook as blunbl does,
			// and clears MC.tostart.
			if (on) {
				User33.code = 0;
				if (!this.owner.triggerTimeline.getStatus().equals(Animation.Status.RUNNING)) {
					this.owner.triggerTimeline.setCycleCount(Timeline.INDEFINITE);
					this.owner.triggerTimeline.play();
				}
				if (User33.lib == null) {
					User33.blockandgetkeys(true);
				}
				MC.tostart = false;
			}
			User33.toblock2b[2] = on;
			break;
		case "img3":
			User33.ctrlsec = on;
			break;
		case "img4":
			User33.altsec = on;
			break;
		case "img5":
			User33.toblock2b[6] = on;
			break;
		case "img6":
			MC.showcircle = on;
			break;
		case "img7":
			MC.pausewrestraints = on;
			break;
		// Writes EasyClicks.lnk into the Startup folder, pointing at path3 plus path1 with
		// argument 1. MC.start is set even if the script fails.
		case "img8":
			MC.start = true;
			try {
				VBSUtils.createShortCut(
						VBSUtils.getSpecialFolder(VBSUtils.SF_STARTUP) + "/EasyClicks.lnk",
						MC.path3+this.owner.path1,
						"1");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;
		case "img9":
			MC.start = false;
			try {
				String str = VBSUtils.getSpecialFolder(VBSUtils.SF_STARTUP) + "/EasyClicks.lnk";

				// The folder path is URL-decoded before the file is checked and deleted.
				str = URLDecoder.decode(str, "UTF-8");
				File localFile = new File(str);
				if (localFile.exists()) {
					localFile.delete();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			break;
		}

		this.owner.replaceRegLine( this.owner.buildRegString(), (short) 5);
	}

	public void saveOption(String text, int shortcut, boolean caps, short code) {
		switch (shortcut) {
		case 0:
			MC.reinitiatekeyt = text;
			User33.toblock2b[3] = caps;
			User33.toblock2[0] = code;
			// A code of 0 stores an empty line. Otherwise the line is text;code, so X with 42
			// stores X;42.
			if (User33.toblock2[0] != 0) {
				this.owner.replaceRegLine(
						MC.reinitiatekeyt + ";" + User33.toblock2[0], (short) 2);
			} else {
				this.owner.replaceRegLine( "", (short) 2);
			}
			break;
		case 1:
			MC.pausekeyt = text;
			User33.toblock2b[4] = caps;
			User33.toblock2[1] = code;
			if (User33.toblock2[1] != 0) {
				this.owner.replaceRegLine(
						MC.pausekeyt + ";" + User33.toblock2[1], (short) 3);
			} else {
				this.owner.replaceRegLine( "", (short) 3);
			}
			break;
		case 2:
			MC.stopkeyt = text;
			User33.toblock2b[5] = caps;
			User33.toblock2[2] = code;
			if (User33.toblock2[2] != 0) {
				this.owner.replaceRegLine(
						MC.stopkeyt + ";" + User33.toblock2[2], (short) 4);
			} else {
				this.owner.replaceRegLine( "", (short) 4);
			}
			break;
		}
	}

	public void opabout() {
		this.owner.showAbout();
	}

	public void ophelp() {
		this.owner.openHelpFile();
	}

	/**
	 * True while showstep has chosen a macro. updatek needs one before it can edit a step.
	 */
	public boolean goon() {
		return MC.select1 > -1;
	}
}
