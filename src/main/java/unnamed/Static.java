/*
 * Records which classes have run their static setup and dispatches per-class re-initialisation and
 * reset by a numeric index. Classes such as GameConfig (index 7) and UiText (index 8) call
 * regClass from their static blocks, which appends the index to a shared Vector in class-loading
 * order. The constructor hands that Vector to the lib.Stack superclass. cinitclones and clears map
 * an index from 0 to 48 onto the matching class's cinitclone or clears. The index a class
 * registers therefore has to equal its case number in both switches.
 */
package unnamed;

import game.CMidlet;

import java.util.Vector;

import ixtatec.Light;
import ixtatec.MiDlet;

import lib.Stack;

public final class Static
  extends Stack
{
  /**
   * Created during Static's own class initialisation, which the JVM completes before the first
   * regClass call runs, so the Vector exists for the first registration. addElement keeps
   * duplicates, so a class that registers twice appears twice.
   */
  private static Vector staticvector = new Vector();
  
  /**
   * Every instance passes the same shared Vector object to the superclass constructor.
   */
  public Static()
  {
    super(staticvector);
  }
  
  /**
   * The index is wrapped in an Integer because a Vector holds only objects. No range check is done
   * here, and both dispatch methods do nothing for an index outside 0 to 48.
   */
  public static void regClass(int classIndex)
  {
    staticvector.addElement(new Integer(classIndex));
  }
  
  // Re-runs the static initialisation of the class registered under the given index.
  public final void cinitclones(int classIndex)
  {
    // For example, index 7 reaches GameConfig.cinitclone and index 8 reaches UiText.cinitclone,
    // the same numbers those classes pass to regClass. The default branch and the break in case 48
    // both just leave the method, so an unknown index does nothing.
    switch (classIndex)
    {
    default: 
      break;
    case 0: 
      TextUtil.cinitclone();
      return;
    case 1: 
      StaticSlotOne.cinitclone();
      return;
    case 2: 
      StaticSlotTwo.cinitclone();
      return;
    case 3: 
      ChatManager.cinitclone();
      return;
    case 4: 
      StaticSlotFour.cinitclone();
      return;
    case 5: 
      GameData.cinitclone();
      return;
    case 6: 
      StaticSlotSix.cinitclone();
      return;
    case 7: 
      GameConfig.cinitclone();
      return;
    case 8: 
      UiText.cinitclone();
      return;
    case 9: 
      ActionMenu.cinitclone();
      return;
    case 10: 
      ShopController.cinitclone();
      return;
    case 11: 
      ServerConnection.cinitclone();
      return;
    case 12: 
      StaticSlotTwelve.cinitclone();
      return;
    case 13: 
      StaticSlotThirteen.cinitclone();
      return;
    case 14: 
      ChatEmojiData.cinitclone();
      return;
    case 15: 
      StaticSlotFifteen.cinitclone();
      return;
    case 16: 
      RoleManager.cinitclone();
      return;
    case 17: 
      CursorSize.cinitclone();
      return;
    case 18: 
      StaticSlotEighteen.cinitclone();
      return;
    case 19: 
      MessageBroker.cinitclone();
      return;
    case 20: 
      StaticSlotTwenty.cinitclone();
      return;
    case 21: 
      StaticSlotTwentyOne.cinitclone();
      return;
    case 22: 
      StaticSlotTwentyTwo.cinitclone();
      return;
    case 23: 
      StaticSlotTwentyThree.cinitclone();
      return;
    case 24: 
      StaticSlotTwentyFour.cinitclone();
      return;
    case 25: 
      StaticSlotTwentyFive.cinitclone();
      return;
    case 26: 
      StaticSlotTwentySix.cinitclone();
      return;
    case 27: 
      PlayerInfo.cinitclone();
      return;
    case 28: 
      StaticSlotTwentyEight.cinitclone();
      return;
    case 29: 
      StaticSlotTwentyNine.cinitclone();
      return;
    case 30: 
      DebugLog.cinitclone();
      return;
    case 31: 
      PacketCodec.cinitclone();
      return;
    case 32: 
      ServerLink.cinitclone();
      return;
    case 33: 
      TextRenderer.cinitclone();
      return;
    case 34: 
      StaticSlotThirtyFour.cinitclone();
      return;
    case 35: 
      EquipmentPanel.cinitclone();
      return;
    case 36: 
      GameController.cinitclone();
      return;
    case 37: 
      // Cases 37, 47 and 48 call classes from other packages, which therefore also need static
      // cinitclone and clears methods.
      CMidlet.cinitclone();
      return;
    case 38: 
      MessageForm.cinitclone();
      return;
    case 39: 
      StaticSlotThirtyNine.cinitclone();
      return;
    case 40: 
      FontHolder.cinitclone();
      return;
    case 41: 
      MenuPanel.cinitclone();
      return;
    case 42: 
      StaticSlotFortyTwo.cinitclone();
      return;
    case 43: 
      StaticSlotFortyThree.cinitclone();
      return;
    case 44: 
      ActionSender.cinitclone();
      return;
    case 45: 
      MapController.cinitclone();
      return;
    case 46: 
      StaticSlotFortySix.cinitclone();
      return;
    case 47: 
      Light.cinitclone();
      return;
    case 48: 
      MiDlet.cinitclone();
      break;
    }
  }
  
  // Resets the static fields of the class registered under the given index.
  public final void clears(int classIndex)
  {
    // Uses the same index-to-class mapping as cinitclones, so adding a class means adding the same
    // index to both switches and to that class's regClass call. For index 7, the call ends with
    // GameConfig.pendingIndex at 0 rather than its initial -1.
    switch (classIndex)
    {
    default: 
      break;
    case 0: 
      TextUtil.clears();
      return;
    case 1: 
      StaticSlotOne.clears();
      return;
    case 2: 
      StaticSlotTwo.clears();
      return;
    case 3: 
      ChatManager.clears();
      return;
    case 4: 
      StaticSlotFour.clears();
      return;
    case 5: 
      GameData.clears();
      return;
    case 6: 
      StaticSlotSix.clears();
      return;
    case 7: 
      GameConfig.clears();
      return;
    case 8: 
      UiText.clears();
      return;
    case 9: 
      ActionMenu.clears();
      return;
    case 10: 
      ShopController.clears();
      return;
    case 11: 
      ServerConnection.clears();
      return;
    case 12: 
      StaticSlotTwelve.clears();
      return;
    case 13: 
      StaticSlotThirteen.clears();
      return;
    case 14: 
      ChatEmojiData.clears();
      return;
    case 15: 
      StaticSlotFifteen.clears();
      return;
    case 16: 
      RoleManager.clears();
      return;
    case 17: 
      CursorSize.clears();
      return;
    case 18: 
      StaticSlotEighteen.clears();
      return;
    case 19: 
      MessageBroker.clears();
      return;
    case 20: 
      StaticSlotTwenty.clears();
      return;
    case 21: 
      StaticSlotTwentyOne.clears();
      return;
    case 22: 
      StaticSlotTwentyTwo.clears();
      return;
    case 23: 
      StaticSlotTwentyThree.clears();
      return;
    case 24: 
      StaticSlotTwentyFour.clears();
      return;
    case 25: 
      StaticSlotTwentyFive.clears();
      return;
    case 26: 
      StaticSlotTwentySix.clears();
      return;
    case 27: 
      PlayerInfo.clears();
      return;
    case 28: 
      StaticSlotTwentyEight.clears();
      return;
    case 29: 
      StaticSlotTwentyNine.clears();
      return;
    case 30: 
      DebugLog.clears();
      return;
    case 31: 
      PacketCodec.clears();
      return;
    case 32: 
      ServerLink.clears();
      return;
    case 33: 
      TextRenderer.clears();
      return;
    case 34: 
      StaticSlotThirtyFour.clears();
      return;
    case 35: 
      EquipmentPanel.clears();
      return;
    case 36: 
      GameController.clears();
      return;
    case 37: 
      CMidlet.clears();
      return;
    case 38: 
      MessageForm.clears();
      return;
    case 39: 
      StaticSlotThirtyNine.clears();
      return;
    case 40: 
      FontHolder.clears();
      return;
    case 41: 
      MenuPanel.clears();
      return;
    case 42: 
      StaticSlotFortyTwo.clears();
      return;
    case 43: 
      StaticSlotFortyThree.clears();
      return;
    case 44: 
      ActionSender.clears();
      return;
    case 45: 
      MapController.clears();
      return;
    case 46: 
      StaticSlotFortySix.clears();
      return;
    case 47: 
      Light.clears();
      return;
    case 48: 
      MiDlet.clears();
      break;
    }
  }
}
