/*
 * Keeps one shared Vector of integer class IDs, filled by each class's static block through
 * regClass(), and maps each ID from 0 to 48 to one class's static cinitclone() or clears(). Each
 * instance passes that Vector to its lib.Stack superclass constructor. For example, GameConfig
 * registers 7 when it loads; cinitclone(7) then calls GameConfig.cinitclone() to restore its
 * defaults, and clears(7) calls GameConfig.clears().
 */
package app.ui;

import b.game.CMidlet;

import java.util.Vector;

import lib.Stack;

/**
 * 静态容器 - 按注册ID初始化和清理各类的静态变量
 */
public final class Static extends Stack {
    /**
     * Holds Integer objects, one per regClass call, in the order the classes were initialized;
     * duplicate IDs are kept.
     */
    private static Vector staticvector;  // 静态注册列表

    public Static() {
        // Every instance passes this same Vector object to its superclass constructor.
        super(staticvector);
    }

    static {
        // The first regClass call triggers Static's class initialization, so this block has
        // already created the list by the time addElement runs.
        staticvector = new Vector();
    }

    /**
     * 注册类
     * @param id 类的唯一ID
     */
    public static void regClass(int id) {
        // Wraps the int in an Integer because a Vector holds only objects. The ID is not checked
        // for range or duplicates, so an ID outside 0 to 48 is stored but matches no case in
        // either switch below.
        staticvector.addElement(new Integer(id));
    }

    /**
     * 初始化静态变量
     * @param id 类的ID
     */
    public final void cinitclone(int id) {
        // Dispatches on the ID a class passed to regClass; for example, 8 calls
        // UiText.cinitclone(). An ID with no case falls through the switch and does nothing.
        // Calling a class's static method here also runs that class's static initializer if it has
        // not loaded yet, which registers its ID as a side effect.
        switch(id) {
            case 0:  SkillManager.cinitclone(); break;
            case 1:  ItemData.cinitclone(); break;
            case 2:  QuestData.cinitclone(); break;
            case 3:  ChatManager.cinitclone(); break;
            case 4:  EquipRules.cinitclone(); break;
            case 5:  GameData.cinitclone(); break;
            case 6:  ShopData.cinitclone(); break;
            case 7:  GameConfig.cinitclone(); break;
            case 8:  UiText.cinitclone(); break;
            case 9:  ActionMenu.cinitclone(); break;
            case 10: ClientSession.cinitclone(); break;
            case 11: NetClient.cinitclone(); break;
            case 12: MapData.cinitclone(); break;
            case 13: SkillData.cinitclone(); break;
            case 14: ChatConfig.cinitclone(); break;
            case 15: PetData.cinitclone(); break;
            case 16: UserAccount.cinitclone(); break;
            case 17: ViewSize.cinitclone(); break;
            case 18: InfoBox.cinitclone(); break;
            case 19: ScreenManager.cinitclone(); break;
            case 20: RankData.cinitclone(); break;
            case 21: GuildData.cinitclone(); break;
            case 22: MailData.cinitclone(); break;
            case 23: TaskData.cinitclone(); break;
            case 24: ConfirmDialog.cinitclone(); break;
            case 25: EventData.cinitclone(); break;
            case 26: CharacterData.cinitclone(); break;
            case 27: LocalPlayer.cinitclone(); break;
            case 28: BuffData.cinitclone(); break;
            case 29: TitleData.cinitclone(); break;
            case 30: DebugLog.cinitclone(); break;
            case 31: Codec.cinitclone(); break;
            case 32: MapManager.cinitclone(); break;
            case 33: TextRenderer.cinitclone(); break;
            case 34: ResourceLoader.cinitclone(); break;
            case 35: EquipPanel.cinitclone(); break;
            case 36: InputManager.cinitclone(); break;
            case 37: CMidlet.cinitclone(); break;
            case 38: ComposeForm.cinitclone(); break;
            case 39: StatusBar.cinitclone(); break;
            case 40: Drawer.cinitclone(); break;
            case 41: MenuScreen.cinitclone(); break;
            case 42: ImageCache.cinitclone(); break;
            case 43: MapInfo.cinitclone(); break;
            case 44: ActionSender.cinitclone(); break;
            case 45: SceneLoader.cinitclone(); break;
            case 46: Launcher.cinitclone(); break;
            case 47: b.ixtatec.Light.cinitclone(); break;
            case 48: b.ixtatec.MiDlet.cinitclone(); break;
        }
    }

    /**
     * 清理运行时变量
     * @param id 类的ID
     */
    public final void clears(int id) {
        // Uses the same ID-to-class mapping as cinitclone(int), so the ID that resets a class also
        // clears it; IDs with no case are ignored.
        switch(id) {
            case 0:  SkillManager.clears(); break;
            case 1:  ItemData.clears(); break;
            case 2:  QuestData.clears(); break;
            case 3:  ChatManager.clears(); break;
            case 4:  EquipRules.clears(); break;
            case 5:  GameData.clears(); break;
            case 6:  ShopData.clears(); break;
            case 7:  GameConfig.clears(); break;
            case 8:  UiText.clears(); break;
            case 9:  ActionMenu.clears(); break;
            case 10: ClientSession.clears(); break;
            case 11: NetClient.clears(); break;
            case 12: MapData.clears(); break;
            case 13: SkillData.clears(); break;
            case 14: ChatConfig.clears(); break;
            case 15: PetData.clears(); break;
            case 16: UserAccount.clears(); break;
            case 17: ViewSize.clears(); break;
            case 18: InfoBox.clears(); break;
            case 19: ScreenManager.clears(); break;
            case 20: RankData.clears(); break;
            case 21: GuildData.clears(); break;
            case 22: MailData.clears(); break;
            case 23: TaskData.clears(); break;
            case 24: ConfirmDialog.clears(); break;
            case 25: EventData.clears(); break;
            case 26: CharacterData.clears(); break;
            case 27: LocalPlayer.clears(); break;
            case 28: BuffData.clears(); break;
            case 29: TitleData.clears(); break;
            case 30: DebugLog.clears(); break;
            case 31: Codec.clears(); break;
            case 32: MapManager.clears(); break;
            case 33: TextRenderer.clears(); break;
            case 34: ResourceLoader.clears(); break;
            case 35: EquipPanel.clears(); break;
            case 36: InputManager.clears(); break;
            case 37: CMidlet.clears(); break;
            case 38: ComposeForm.clears(); break;
            case 39: StatusBar.clears(); break;
            case 40: Drawer.clears(); break;
            case 41: MenuScreen.clears(); break;
            case 42: ImageCache.clears(); break;
            case 43: MapInfo.clears(); break;
            case 44: ActionSender.clears(); break;
            case 45: SceneLoader.clears(); break;
            case 46: Launcher.clears(); break;
            case 47: b.ixtatec.Light.clears(); break;
            case 48: b.ixtatec.MiDlet.clears(); break;
        }
    }
}
