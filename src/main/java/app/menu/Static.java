/*
 * Keeps a registry of integer indices for classes whose static fields can be reset and refilled.
 * It dispatches an index to that class's cinitclone or clears method. regClass appends an index to
 * one vector held by the class, and every Static instance passes that same vector object to its
 * Stack superclass constructor. The two switch statements cover indices 0 to 48 with one class per
 * index, and both map each index to the same class, so a class added to one switch needs a
 * matching case in the other. GameConfig registers 7 and MenuText 8 from their static blocks, and
 * those are the indices that reach their own methods here.
 */
package app.menu;

import app.menu.game.CMidlet;
import b.ixtatec.Light;
import b.ixtatec.MiDlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
    /**
     * Created by the static block below, which Java runs before any static method of this class,
     * so regClass never finds it null.
     */
    private static Vector staticvector;
    
    static {
        staticvector = new Vector();
    }
    
    /**
     * Every instance hands the same static vector object to the superclass constructor.
     */
    public Static() {
        super(staticvector);
    }
    
    // Records the index of a class whose static state can be re-initialised and cleared.
    public static void regClass(int n) {
        // The index is boxed as an Integer because a Vector holds objects. addElement does not
        // check for duplicates, so registering one index twice stores it twice.
        staticvector.addElement(new Integer(n));
    }
    
    // Re-runs the static initialisation of the class registered under the given index.
    public final void cinitclones(int n) {
        // Case order has no effect on which case runs. An index outside 0 to 48 matches no case,
        // so the call returns having done nothing.
        switch (n) {
            case 48: {
                // Indices 47 and 48 reach classes in the b.ixtatec package and 37 one in
                // app.menu.game, so the registry spans packages.
                MiDlet.cinitclone();
                break;
            }
            case 0: {
                TextUtil.cinitclone();
                break;
            }
            case 37: {
                CMidlet.cinitclone();
                break;
            }
            case 42: {
                SlotFortyTwoState.cinitclone();
                break;
            }
            case 24: {
                ToastManager.cinitclone();
                break;
            }
            case 1: {
                SlotOneState.cinitclone();
                break;
            }
            case 23: {
                SlotTwentyThreeState.cinitclone();
                break;
            }
            case 34: {
                ResourceLoader.cinitclone();
                break;
            }
            case 19: {
                MessageBox.cinitclone();
                break;
            }
            case 9: {
                ActionMenu.cinitclone();
                break;
            }
            case 2: {
                SlotTwoState.cinitclone();
                break;
            }
            case 28: {
                SlotTwentyEightState.cinitclone();
                break;
            }
            case 33: {
                TextRender.cinitclone();
                break;
            }
            case 32: {
                Game.cinitclone();
                break;
            }
            case 16: {
                LoginState.cinitclone();
                break;
            }
            case 3: {
                ChatManager.cinitclone();
                break;
            }
            case 38: {
                TextForm.cinitclone();
                break;
            }
            case 43: {
                MapInfo.cinitclone();
                break;
            }
            case 25: {
                SlotTwentyFiveState.cinitclone();
                break;
            }
            case 35: {
                ItemTip.cinitclone();
                break;
            }
            case 27: {
                Account.cinitclone();
                break;
            }
            case 10: {
                SocialScreen.cinitclone();
                break;
            }
            case 39: {
                SlotThirtyNineState.cinitclone();
                break;
            }
            case 36: {
                NetworkManager.cinitclone();
                break;
            }
            case 31: {
                PacketCodec.cinitclone();
                break;
            }
            case 5: {
                PendingAction.cinitclone();
                break;
            }
            case 6: {
                SlotSixState.cinitclone();
                break;
            }
            case 21: {
                SlotTwentyOneState.cinitclone();
                break;
            }
            case 22: {
                SlotTwentyTwoState.cinitclone();
                break;
            }
            case 7: {
                // If GameConfig has not been initialised yet, Java first runs its static block,
                // which registers 7 and calls cinitclone. This line then calls cinitclone a second
                // time, replacing the freshly built arrays with new ones holding the same values.
                GameConfig.cinitclone();
                break;
            }
            case 40: {
                Draw.cinitclone();
                break;
            }
            case 44: {
                Actions.cinitclone();
                break;
            }
            case 26: {
                SlotTwentySixState.cinitclone();
                break;
            }
            case 18: {
                DetailPopup.cinitclone();
                break;
            }
            case 14: {
                ChatEmojiData.cinitclone();
                break;
            }
            case 29: {
                SlotTwentyNineState.cinitclone();
                break;
            }
            case 4: {
                EquipRules.cinitclone();
                break;
            }
            case 13: {
                SlotThirteenState.cinitclone();
                break;
            }
            case 17: {
                CursorSize.cinitclone();
                break;
            }
            case 12: {
                SlotTwelveState.cinitclone();
                break;
            }
            case 20: {
                SlotTwentyState.cinitclone();
                break;
            }
            case 45: {
                Scenes.cinitclone();
                break;
            }
            case 30: {
                DebugLog.cinitclone();
                break;
            }
            case 11: {
                ServerConnection.cinitclone();
                break;
            }
            case 41: {
                PopupMenu.cinitclone();
                break;
            }
            case 15: {
                SlotFifteenState.cinitclone();
                break;
            }
            case 46: {
                SlotFortySixState.cinitclone();
                break;
            }
            case 47: {
                Light.cinitclone();
                break;
            }
            case 8: {
                // Index 8 is the one MenuText registers, so its registry entry and this case refer
                // to the same class.
                MenuText.cinitclone();
                break;
            }
        }
    }
    
    // Resets the static state of the class registered under the given index.
    public final void clears(int n) {
        // Uses the same index-to-class mapping as cinitclones. For example, clears(7) followed by
        // cinitclones(7) puts GameConfig back to its starting values, while the fields cinitclone
        // skips stay zero or null instead of keeping earlier values.
        switch (n) {
            case 48: {
                MiDlet.clears();
                break;
            }
            case 0: {
                TextUtil.clears();
                break;
            }
            case 37: {
                CMidlet.clears();
                break;
            }
            case 42: {
                SlotFortyTwoState.clears();
                break;
            }
            case 24: {
                ToastManager.clears();
                break;
            }
            case 1: {
                SlotOneState.clears();
                break;
            }
            case 23: {
                SlotTwentyThreeState.clears();
                break;
            }
            case 34: {
                ResourceLoader.clears();
                break;
            }
            case 19: {
                MessageBox.clears();
                break;
            }
            case 9: {
                ActionMenu.clears();
                break;
            }
            case 2: {
                SlotTwoState.clears();
                break;
            }
            case 28: {
                SlotTwentyEightState.clears();
                break;
            }
            case 33: {
                TextRender.clears();
                break;
            }
            case 32: {
                Game.clears();
                break;
            }
            case 16: {
                LoginState.clears();
                break;
            }
            case 3: {
                ChatManager.clears();
                break;
            }
            case 38: {
                TextForm.clears();
                break;
            }
            case 43: {
                MapInfo.clears();
                break;
            }
            case 25: {
                SlotTwentyFiveState.clears();
                break;
            }
            case 35: {
                ItemTip.clears();
                break;
            }
            case 27: {
                Account.clears();
                break;
            }
            case 10: {
                SocialScreen.clears();
                break;
            }
            case 39: {
                SlotThirtyNineState.clears();
                break;
            }
            case 36: {
                NetworkManager.clears();
                break;
            }
            case 31: {
                PacketCodec.clears();
                break;
            }
            case 5: {
                PendingAction.clears();
                break;
            }
            case 6: {
                SlotSixState.clears();
                break;
            }
            case 21: {
                SlotTwentyOneState.clears();
                break;
            }
            case 22: {
                SlotTwentyTwoState.clears();
                break;
            }
            case 7: {
                // After this call GameConfig.defaultFont is null and fontHeight is 0 until
                // cinitclones(7) refills them. Any text layout that runs in between reads those
                // values.
                GameConfig.clears();
                break;
            }
            case 40: {
                Draw.clears();
                break;
            }
            case 44: {
                Actions.clears();
                break;
            }
            case 26: {
                SlotTwentySixState.clears();
                break;
            }
            case 18: {
                DetailPopup.clears();
                break;
            }
            case 14: {
                ChatEmojiData.clears();
                break;
            }
            case 29: {
                SlotTwentyNineState.clears();
                break;
            }
            case 4: {
                EquipRules.clears();
                break;
            }
            case 13: {
                SlotThirteenState.clears();
                break;
            }
            case 17: {
                CursorSize.clears();
                break;
            }
            case 12: {
                SlotTwelveState.clears();
                break;
            }
            case 20: {
                SlotTwentyState.clears();
                break;
            }
            case 45: {
                Scenes.clears();
                break;
            }
            case 30: {
                DebugLog.clears();
                break;
            }
            case 11: {
                ServerConnection.clears();
                break;
            }
            case 41: {
                PopupMenu.clears();
                break;
            }
            case 15: {
                SlotFifteenState.clears();
                break;
            }
            case 46: {
                SlotFortySixState.clears();
                break;
            }
            case 47: {
                Light.clears();
                break;
            }
            case 8: {
                // MenuText.clears also nulls iconImage, and cinitclones(8) does not restore it.
                MenuText.clears();
                break;
            }
        }
    }
}
