/*
 * Shows a list whose rows live in two parallel lists: entries holds an action code and titles the
 * translated label. A tapped position therefore maps to its code through entries.get(position).
 * onCreate fills both lists in display order under permission checks, and the ArrayAdapter shows
 * titles. openEntry dispatches on the code, either starting an activity, calling a hook of
 * AppContext.mainActivity, or going through openPatterns. openPatterns sets isPatternsOpened,
 * which finish reads.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.AppSettings;

import account.db.arbdatabase.DbActivity;
import account.db.arbdatabase.TitleRow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Settings and tools (the "settings" row of the main menu): a list that opens each settings
 * screen and tool (and the Printers card) with the "setting" permission, and each pattern card with the "bills_patterns"
 * permission. Screens the main screen opens through its own hooks (POS settings, constants,
 * folders, style, import/export, recycling) are opened through them. Leaving after a pattern card
 * was opened rebuilds the main menu's buttons. The addresses card opens with the "card_address"
 * permission.
 */
public class SettingMain extends DbActivity {

    /**
     * Action codes for the rows. openEntry compares them only for equality, and the display order
     * comes from the addEntry calls, not from these values. For example, CARD_PRINTERS follows
     * SETTING_PRINTER, and HR_BONDS_PATTERNS follows SMART_INPUT_PATTERNS.
     */
    public static final int SETTING_DEFAULT = 1;
    public static final int SETTING_SCREEN = 2;
    public static final int SETTING_POS = 3;
    public static final int SETTING_PRINTER = 4;
    public static final int SETTING_SUBPROGRAMS = 5;
    public static final int SETTING_SYNC = 6;
    public static final int SETTING_INVENTORY = 7;
    public static final int SETTING_CONSTANTS = 8;
    public static final int SETTING_FOLDER = 9;
    public static final int SETTING_RENAME = 10;
    public static final int SETTING_DEVELOPER = 11;
    public static final int STYLE = 12;
    public static final int IMPORT_EXPORT = 13;
    public static final int RECYCLING_DATABASE = 14;
    /**
     * The pattern codes start at 20, leaving a gap after the settings codes. Nothing here tests
     * the codes by range.
     */
    public static final int BILLS_PATTERNS = 20;
    public static final int STANDARD_BILLS = 21;
    public static final int BONDS_PATTERNS = 22;
    public static final int MOVEMENT_FUND_PATTERNS = 23;
    public static final int SMART_INPUT_PATTERNS = 24;
    public static final int POS_PATTERNS = 25;
    public static final int POS_BONDS_PATTERNS = 26;
    public static final int TRANSFER_PATTERNS = 27;
    public static final int ASSEMBLY_PATTERNS = 28;
    public static final int DISASSEMBLY_PATTERNS = 29;
    public static final int ADDRESSES = 30;
    public static final int CARD_PRINTERS = 31;
    public static final int HR_BONDS_PATTERNS = 32;

    public ListView treeList;
    /**
     * addEntry fills entries and titles together, so they must stay the same length and order. The
     * adapter shows titles while clicks read entries at the same position.
     */
    public final ArrayList<Integer> entries = new ArrayList<Integer>();
    public final ArrayList<String> titles = new ArrayList<String>();
    /**
     * Set when a pattern card was opened: the main menu's buttons follow the patterns.
     */
    public boolean isPatternsOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        try {
            // Runs before TitleRow.setup and the addEntry calls, which all fetch text through
            // getLang.
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.settings_tools), null);

            // Each permission block adds its rows on its own, so a user with none of the three
            // permissions gets an empty list. The card printers row needs both setting and
            // card_printers, because its check is nested inside this block.
            if (AppSettings.canView("setting")) {
                addEntry(SETTING_DEFAULT, R.string.default_setting);
                addEntry(SETTING_SCREEN, R.string.screen);
                addEntry(SETTING_POS, R.string.pos_setting);
                addEntry(SETTING_PRINTER, R.string.print_setting);
                if (AppSettings.canView("card_printers")) {
                    // The printers that the print settings pick from.
                    addEntry(CARD_PRINTERS, R.string.card_printers);
                }
                addEntry(SETTING_SUBPROGRAMS, R.string.subprograms);
                addEntry(SETTING_SYNC, R.string.sync);
                addEntry(SETTING_INVENTORY, R.string.inventory_settlement);
                addEntry(SETTING_CONSTANTS, R.string.constants);
                addEntry(SETTING_FOLDER, R.string.device_memory_access_permissions);
                addEntry(SETTING_RENAME, R.string.acc_rename);
                addEntry(STYLE, R.string.pos_style);
                addEntry(IMPORT_EXPORT, R.string.import_export);
                addEntry(RECYCLING_DATABASE, R.string.recycling_database);
                // Developer settings come last in the list even though their code is 11.
                addEntry(SETTING_DEVELOPER, R.string.developer_setting);
            }
            // Six card classes serve these eleven rows. openEntry tells them apart by the Type
            // number it passes to openPatterns.
            if (AppSettings.canView("bills_patterns")) {
                addEntry(BILLS_PATTERNS, R.string.bills_patterns);
                addEntry(STANDARD_BILLS, R.string.standard_bills);
                addEntry(BONDS_PATTERNS, R.string.bonds_patterns);
                addEntry(MOVEMENT_FUND_PATTERNS, R.string.movement_fund_patterns);
                addEntry(SMART_INPUT_PATTERNS, R.string.smart_input_patterns);
                addEntry(HR_BONDS_PATTERNS, R.string.human_resources);
                addEntry(POS_PATTERNS, R.string.pos_patterns);
                addEntry(POS_BONDS_PATTERNS, R.string.pos_bonds_patterns);
                addEntry(TRANSFER_PATTERNS, R.string.transfers_type);
                addEntry(ASSEMBLY_PATTERNS, R.string.assembly);
                addEntry(DISASSEMBLY_PATTERNS, R.string.disassembly);
            }
            if (AppSettings.canView("card_address")) {
                // The addresses row opens CardAddy directly in openEntry, so it does not set
                // isPatternsOpened.
                addEntry(ADDRESSES, R.string.card_regions);
            }

            treeList = (ListView) findViewById(R.id.listTree);
            // The adapter is created only after every row has been added to titles.
            treeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
            treeList.setOnItemClickListener(new EntryClickListener());
        } catch (Exception ex) {
            // A failure part way leaves only the rows added so far, and the list may have no
            // adapter or click listener.
            ArbGlobal.addError("Acc1310", ex);
        }
    }

    /**
     * Duplicate codes are accepted and would show two rows that open the same thing.
     */
    public final void addEntry(int entry, int titleId) {
        entries.add(entry);
        titles.add(getLang(titleId));
    }

    /**
     * An inner class so it can reach entries and openEntry of the enclosing activity. position
     * indexes entries because the adapter was built over titles, which has the same order.
     */
    public final class EntryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A failure in the opened action is logged under its own code, and the list stays
                // open.
                openEntry(entries.get(position), view);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1311", ex);
            }
        }
    }

    /**
     * Plain settings screens start with an Intent. Screens owned by the main activity go through
     * AppContext.mainActivity, some taking this activity or the clicked view. Pattern cards go
     * through openPatterns. An unknown code falls to default and does nothing.
     */
    public final void openEntry(int entry, View view) {
        switch (entry) {
            case SETTING_DEFAULT:
                startActivity(new Intent(this, SettingDefault.class));
                break;
            case SETTING_SCREEN:
                startActivity(new Intent(this, SettingScreen.class));
                break;
            case SETTING_POS:
                AppContext.mainActivity.showSettingPOS();
                break;
            case SETTING_PRINTER:
                startActivity(new Intent(this, SettingPrinter.class));
                break;
            case CARD_PRINTERS:
                startActivity(new Intent(this, CardPrinters.class));
                break;
            case SETTING_SUBPROGRAMS:
                startActivity(new Intent(this, SettingSubprograms.class));
                break;
            case SETTING_SYNC:
                startActivity(new Intent(this, SettingSync.class));
                break;
            case SETTING_INVENTORY:
                startActivity(new Intent(this, SettingInventory.class));
                break;
            case SETTING_CONSTANTS:
                AppContext.mainActivity.openSettingConstants(this);
                break;
            case SETTING_FOLDER:
                AppContext.mainActivity.showSettingFolder(this);
                break;
            case SETTING_RENAME:
                startActivity(new Intent(this, SettingRename.class));
                break;
            case SETTING_DEVELOPER:
                startActivity(new Intent(this, SettingDeveloper.class));
                break;
            case STYLE:
                AppContext.mainActivity.showStyle(view);
                break;
            case IMPORT_EXPORT:
                AppContext.mainActivity.showImportExport();
                break;
            case RECYCLING_DATABASE:
                AppContext.mainActivity.showRecycleBalancesID(false);
                break;
            // BILLS_PATTERNS and STANDARD_BILLS share CardBillsPatterns and differ only in Type (1
            // and 2). The bonds card likewise serves four rows, with Types 1, 2, 0 and 3.
            case BILLS_PATTERNS:
                openPatterns(CardBillsPatterns.class, 1);
                break;
            case STANDARD_BILLS:
                openPatterns(CardBillsPatterns.class, 2);
                break;
            case BONDS_PATTERNS:
                openPatterns(CardBondsPatterns.class, 1);
                break;
            case MOVEMENT_FUND_PATTERNS:
                openPatterns(CardBondsPatterns.class, 2);
                break;
            case SMART_INPUT_PATTERNS:
                openPatterns(CardBondsPatterns.class, 0);
                break;
            case HR_BONDS_PATTERNS:
                openPatterns(CardBondsPatterns.class, 3);
                break;
            case POS_PATTERNS:
                // -1 makes openPatterns leave out the Type extra for these cards.
                openPatterns(CardPosPatterns.class, -1);
                break;
            case POS_BONDS_PATTERNS:
                openPatterns(CardPosBondsPatterns.class, -1);
                break;
            case TRANSFER_PATTERNS:
                openPatterns(CardTransferPatterns.class, -1);
                break;
            case ASSEMBLY_PATTERNS:
                openPatterns(CardAssemblePatterns.class, 1);
                break;
            case DISASSEMBLY_PATTERNS:
                openPatterns(CardAssemblePatterns.class, 2);
                break;
            case ADDRESSES:
                // Started without openPatterns, so leaving after only this card does not rebuild
                // the main menu's buttons.
                startActivity(new Intent(this, CardAddy.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens a pattern card; type (the patterns' Type the card lists) is passed when it is not -1.
     */
    public final void openPatterns(Class<?> card, int type) {
        // Example: HR_BONDS_PATTERNS arrives as openPatterns(CardBondsPatterns.class, 3) and gets
        // an intent with Type 3. POS_PATTERNS passes -1, so its intent carries no Type extra.
        Intent intent = new Intent(this, card);
        if (type != -1) {
            intent.putExtra("Type", type);
        }
        // Set before the card starts and never cleared, so one pattern card opened at any point is
        // enough for finish to rebuild the buttons.
        isPatternsOpened = true;
        startActivity(intent);
    }

    @Override
    public void finish() {
        if (isPatternsOpened) {
            // restartButtonMain runs before super.finish, while this activity is still alive.
            restartButtonMain();
        }
        super.finish();
    }
}
