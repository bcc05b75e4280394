package app.menu;

/**
 * Which armour and weapons each profession may use (the checks ActionMenu makes before it sends an equip
 * request). Armour types: 1 cloth, 2 light, 3 heavy; a profession wears its own type and every lighter one.
 * Weapon types start at 10 in the order of GameConfig.weaponNames: 10 dagger, 11 hammer, 12 staff, 13 bow,
 * 14 sword. Static reaches it under index 4.
 */
public class EquipRules {
    /** Heaviest armour type each profession may wear, indexed by profession (0 = none). */
    private static byte[] heaviestArmor;
    /** Weapon types each profession may wield, indexed by profession. */
    private static byte[][] weapons;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        // Professions 1..5: 1 swordsman, 2 hammer fighter, 3 archer, 4 assassin, 5 mage.
        heaviestArmor = new byte[] {0, 3, 3, 2, 2, 1};
        weapons = new byte[][] {{}, {14}, {11}, {13}, {10}, {12}};
    }

    public static void clears() {
        heaviestArmor = null;
        weapons = null;
    }

    public static boolean canWearArmor(int profession, int armorType) {
        if (profession < 0 || profession >= heaviestArmor.length) {
            return false;
        }
        return armorType >= 1 && armorType <= heaviestArmor[profession];
    }

    public static boolean canWield(int profession, int equipType) {
        if (profession < 0 || profession >= weapons.length) {
            return false;
        }
        for (int i = 0; i < weapons[profession].length; i++) {
            if (weapons[profession][i] == equipType) {
                return true;
            }
        }
        return false;
    }
}
