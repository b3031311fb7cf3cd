package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SpinnerItems;
import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class MainActivity extends BaseActivity {

    /**
     * One row of BondsPatterns shown as a button. An empty guid and name mark a pattern the user
     * may not view.
     */
    public final class PatternItem {
        public String guid      = "";
        public String name      = "";
        public int type         = -1;
        public boolean enabled  = true;
        public boolean enabled2 = true;
        public boolean selected = true;
        public int sortOrder    = 0;
        public int billType     = 0;
    }

    /**
     * Each ID field holds its permission key when the user may view that entry and "" when it is
     * hidden. The fields outlive a single reload, so a branch that skips one leaves its old value
     * in place.
     */
    private String searchWindowBusinessID       = "";
    private String cardOffersMaterialsID        = "";
    private String chartAccountsID              = "";
    private String chartMaterialsID             = "";
    private String listMaterialsID              = "";
    private String manualInventoryID            = "";
    private String cardAccountsID               = "";
    private String cardCustomersID              = "";
    private String cardWaitersID                = "";
    private String cardTablesID                 = "";
    private String cardShowroomsID              = "";
    private String cardPartsID                  = "";
    private String cardGroupsID                 = "";
    private String cardBranchsID                = "";
    private String cardCurrencyID               = "";
    private String cardCostCenterID             = "";
    private String exchangeCurrenciesID         = "";
    private String cardMaterialsID              = "";
    private String cardStoresID                 = "";
    private String cardTaxesID                  = "";
    private String cardPricesID                 = "";
    private String cardNotesID                  = "";
    private String cardNotesCancelID            = "";
    private String cardPrintersID               = "";
    private String barcodePrinterID             = "";
    private String smartMaterialsID             = "";
    private String cardUsersID                  = "";
    private String appointmentsID               = "";
    private String cardAppointmentsID           = "";
    private String cardTypeAppointmentsID       = "";
    private String cardEmployeesID              = "";
    private String cardSalarySystemID           = "";
    private String cardPermanencesID            = "";
    private String permanenceReportID           = "";
    private String employeePermanenceID         = "";
    private String cardHrPartsID                = "";
    private String cardJobsID                   = "";
    private String cardWorkShiftID              = "";
    /**
     * Filled by reloadButtonHR and null until that runs.
     */
    private PatternItem[] bondsHrPatternsID;

    private SpinnerItems reloadButtonCard() {
        SpinnerItems spinner = new SpinnerItems();
        try {
            // For app type 11 chartAccountsID is not reassigned and keeps its previous value; the
            // same holds for cardAccountsID below.
            if (LicenseManager.appType != 11) {
                if (LicenseManager.canView("chart_accounts")) {
                    chartAccountsID = "chart_accounts";
                } else {
                    chartAccountsID = "";
                }
            }
            if (LicenseManager.canView("chart_materials")) {
                chartMaterialsID = "chart_materials";
            } else {
                chartMaterialsID = "";
            }
            if (LicenseManager.canView("list_materials")) {
                listMaterialsID = "list_materials";
            } else {
                listMaterialsID = "";
            }
            if (LicenseManager.canView("inventory_store")) {
                manualInventoryID = "inventory_store";
            } else {
                manualInventoryID = "";
            }

            // the field keeps its last value when the appointments entry is not offered at all
            String appointmentsShownID;
            // Appointments appear only with reports enabled, and for type 1 only while
            // hideAppointments is false.
            if (DbOptions.isReportEnabled() && (LicenseManager.appType != 1 || DbOptions.hideAppointments == false)) {
                if (LicenseManager.canView("appointments")) {
                    appointmentsID = "appointments";
                } else {
                    appointmentsID = "";
                }
                appointmentsShownID = appointmentsID;
            } else {
                appointmentsShownID = "";
            }

            if (LicenseManager.appType != 11) {
                if (LicenseManager.canView("card_accounts")) {
                    cardAccountsID = "card_accounts";
                } else {
                    cardAccountsID = "";
                }
            }

            if (LicenseManager.canView("card_customers")) {
                cardCustomersID = "card_customers";
            } else {
                cardCustomersID = "";
            }
            // Only types 1, 11, 12 and 13 take the else branch. Every other type refreshes just
            // the printer entry here, and the card fields assigned in that branch keep their
            // previous values.
            if (LicenseManager.appType != 1 && LicenseManager.appType != 12 && LicenseManager.appType != 13 && LicenseManager.appType != 11) {
                if (LicenseManager.canView("card_printers")) {
                    cardPrintersID = "card_printers";
                } else {
                    cardPrintersID = "";
                }
            } else {
                // Types 12 and 13 skip this block, so waiters, tables, showrooms, notes and
                // cancelled notes keep whatever they held before. For types 1 and 11 each one
                // needs both the view right and screen mode one.
                switch (LicenseManager.appType) {
                    case 12:
                    case 13: {
                    } break;
                    default: {
                        if (LicenseManager.canView("card_waiters") && DbOptions.isScreenModeOne()) {
                            cardWaitersID = "card_waiters";
                        } else {
                            cardWaitersID = "";
                        }
                        if (LicenseManager.canView("card_tables") && DbOptions.isScreenModeOne()) {
                            cardTablesID = "card_tables";
                        } else {
                            cardTablesID = "";
                        }
                        if (LicenseManager.canView("card_showrooms") && DbOptions.isScreenModeOne()) {
                            cardShowroomsID = "card_showrooms";
                        } else {
                            cardShowroomsID = "";
                        }
                        if (LicenseManager.canView("card_notes") && DbOptions.isScreenModeOne()) {
                            cardNotesID = "card_notes";
                        } else {
                            cardNotesID = "";
                        }
                        if (LicenseManager.canView("card_notes_cancel") && DbOptions.isScreenModeOne()) {
                            cardNotesCancelID = "card_notes_cancel";
                        } else {
                            cardNotesCancelID = "";
                        }
                    }
                }

                if (LicenseManager.canView("card_groups")) {
                    cardGroupsID = "card_groups";
                } else {
                    cardGroupsID = "";
                }
                if (LicenseManager.canView("card_currencies")) {
                    cardCurrencyID = "card_currencies";
                } else {
                    cardCurrencyID = "";
                }
                if (LicenseManager.canView("cost_center_card") && (DbOptions.isWaiterEnabled())) {
                    cardCostCenterID = "cost_center_card";
                } else {
                    cardCostCenterID = "";
                }
                if (LicenseManager.canView("exchange_currencies") && DbOptions.isCustomerEnabled()) {
                    exchangeCurrenciesID = "exchange_currencies";
                } else {
                    exchangeCurrenciesID = "";
                }
                if (LicenseManager.canView("card_materials")) {
                    cardMaterialsID = "card_materials";
                } else {
                    cardMaterialsID = "";
                }
                // Within this branch the printer entry is refreshed too, so it is set for every
                // app type.
                if (LicenseManager.canView("card_printers")) {
                    cardPrintersID = "card_printers";
                } else {
                    cardPrintersID = "";
                }
                if (LicenseManager.canView("card_taxes")) {
                    cardTaxesID = "card_taxes";
                } else {
                    cardTaxesID = "";
                }
                if (LicenseManager.canView("card_parts")) {
                    cardPartsID = "card_parts";
                } else {
                    cardPartsID = "";
                }
                // Prices are refreshed only for types 1 and 11, and barcode printing for 1, 11 and
                // 12; other types keep the previous value.
                switch (LicenseManager.appType) {
                    case 1:
                    case 11: {
                        if (LicenseManager.canView("card_prices")) {
                            cardPricesID = "card_prices";
                        } else {
                            cardPricesID = "";
                        }
                    }
                }
                switch (LicenseManager.appType) {
                    case 1:
                    case 12:
                    case 11: {
                        if (LicenseManager.canView("barcode_printer")) {
                            barcodePrinterID = "barcode_printer";
                        } else {
                            barcodePrinterID = "";
                        }
                    }
                }
                // Stores are refreshed for types 1 and 12, and the two appointment cards for 1, 12
                // and 13. The appointment cards also need reports enabled.
                switch (LicenseManager.appType) {
                    case 1:
                    case 12:
                    case 13: {
                        switch (LicenseManager.appType) {
                            case 13: {
                            } break;
                            default: {
                                if (LicenseManager.canView("card_stores")) {
                                    cardStoresID = "card_stores";
                                } else {
                                    cardStoresID = "";
                                }
                            }
                        }
                        if (DbOptions.isReportEnabled() && LicenseManager.canView("card_appointments")) {
                            cardAppointmentsID = "card_appointments";
                        } else {
                            cardAppointmentsID = "";
                        }
                        if (DbOptions.isReportEnabled() && LicenseManager.canView("card_type_appointments")) {
                            cardTypeAppointmentsID = "card_type_appointments";
                        } else {
                            cardTypeAppointmentsID = "";
                        }
                    }
                }
                // Branches show only for types 1, 11 and 12; any other type gets "" even with the
                // view right.
                if (LicenseManager.canView("card_branchs")) {
                    switch (LicenseManager.appType) {
                        case 1:
                        case 12:
                        case 11: {
                            cardBranchsID = "card_branchs";
                        } break;
                        default: {
                            cardBranchsID = "";
                        }
                    }
                } else {
                    cardBranchsID = "";
                }

                // Only type 12 refreshes the search window entry.
                if (LicenseManager.appType == 12) {
                    if (LicenseManager.canView("search_window")) {
                        searchWindowBusinessID = "search_window";
                    } else {
                        searchWindowBusinessID = "";
                    }
                }

                if (LicenseManager.canView("smart_materials")) {
                    smartMaterialsID = "smart_materials";
                } else {
                    smartMaterialsID = "";
                }
                if (LicenseManager.canView("offers_materials") && LicenseManager.appType != 7) {
                    cardOffersMaterialsID = "offers_materials";
                } else {
                    cardOffersMaterialsID = "";
                }
                if (LicenseManager.canView("card_users")) {
                    cardUsersID = "card_users";
                } else {
                    cardUsersID = "";
                }
            }

            // HR cards are refreshed only in one-window mode; otherwise they keep their previous
            // values. The two permanence entries also need isPermanenceHR.
            if (DbOptions.isOneWindowMode()) {
                if (LicenseManager.canView("card_employees"))
                    cardEmployeesID = "card_employees";
                else
                    cardEmployeesID = "";
                if (LicenseManager.canView("card_salary_system"))
                    cardSalarySystemID = "card_salary_system";
                else
                    cardSalarySystemID = "";
                if (LicenseManager.canView("card_parts_hr"))
                    cardHrPartsID = "card_parts_hr";
                else
                    cardHrPartsID = "";
                if (LicenseManager.canView("card_jobs"))
                    cardJobsID = "card_jobs";
                else
                    cardJobsID = "";
                if (LicenseManager.canView("card_work_shift"))
                    cardWorkShiftID = "card_work_shift";
                else
                    cardWorkShiftID = "";
                if (SettingsActivity.isPermanenceHR && LicenseManager.canView("card_permanences"))
                    cardPermanencesID = "card_permanences";
                else
                    cardPermanencesID = "";
                if (SettingsActivity.isPermanenceHR && LicenseManager.canView("employee_permanence"))
                    employeePermanenceID = "employee_permanence";
                else
                    employeePermanenceID = "";
            }

            // These three arrays are parallel. Entry i of the names, labels and images describes
            // one button, so an entry added, removed or moved in one must be matched at the same
            // position in the other two. A name of "" hides the button and "-" marks a separator,
            // whose label is "-" and image 0.
            String[] arr1name = new String[]{
                    chartAccountsID, chartMaterialsID, listMaterialsID, manualInventoryID, appointmentsShownID, "-",
                    cardAccountsID, cardCustomersID, cardMaterialsID, cardGroupsID, "-",
                    cardWaitersID, cardTablesID, cardShowroomsID, cardPartsID, cardStoresID, cardNotesID, cardNotesCancelID, cardPrintersID, barcodePrinterID, cardTaxesID, cardPricesID, cardBranchsID, searchWindowBusinessID,
                    cardAppointmentsID, cardTypeAppointmentsID, smartMaterialsID, cardCostCenterID, cardCurrencyID,
                    exchangeCurrenciesID, cardOffersMaterialsID, cardEmployeesID, cardPermanencesID, employeePermanenceID, cardUsersID};

            String[] arr1code = new String[]{
                    getLang(R.string.chart_accounts), getLang(R.string.chart_materials),
                    getLang(R.string.inventory_settlement), getLang(R.string.manual_inventory), getLang(R.string.appointments), "-",
                    getLang(R.string.card_accounts), getLang(R.string.card_customers_supplier), getLang(R.string.card_materials), getLang(R.string.card_groups), "-",
                    getLang(R.string.card_waiters), getLang(R.string.card_tables), getLang(R.string.card_showrooms), getLang(R.string.card_parts), getLang(R.string.card_stores), getLang(R.string.card_notes), getLang(R.string.card_notes_orders), getLang(R.string.card_printers), getLang(R.string.barcode_printer), getLang(R.string.card_taxes),
                    getLang(R.string.card_prices), getLang(R.string.card_company_branches), getLang(R.string.search_window), getLang(R.string.card_appointments),
                    getLang(R.string.types_appointments), getLang(R.string.smart_input), getLang(R.string.card_cost), getLang(R.string.card_currencies), getLang(R.string.exchange_rates_bulletin),
                    getLang(R.string.offers_materials), getLang(R.string.card_employees), getLang(R.string.card_permanences), getLang(R.string.employee_permanence), getLang(R.string.card_users)};

            int[] arr1image = new int[]{
                    R.drawable.but_chart, R.drawable.but_chart_mat, R.drawable.but_inventory, R.drawable.but_inventory, R.drawable.but_appointments, 0,
                    R.drawable.but_accounts, R.drawable.but_customers, R.drawable.but_material, R.drawable.but_groups, 0,
                    R.drawable.but_waiter, R.drawable.but_tables, R.drawable.but_showrooms, R.drawable.but_parts, R.drawable.but_stores, R.drawable.but_notes, R.drawable.but_notes, R.drawable.but_printers, R.drawable.but_barcode, R.drawable.but_taxes,
                    R.drawable.but_prices, R.drawable.but_branch, R.drawable.but_material, R.drawable.but_appointments, R.drawable.but_types_appointments, R.drawable.but_material, R.drawable.but_cost,
                    R.drawable.but_currency, R.drawable.but_exchange, R.drawable.but_offer, R.drawable.but_employees, R.drawable.but_card_appointments, R.drawable.but_appointments, R.drawable.but_users};
            // Lengths come from arr1name alone. If arr1code or arr1image were shorter, the copy
            // would throw, the catch below would log it, and the method would return null instead
            // of a partial list.
            spinner.names = new String[arr1name.length];
            spinner.codes = new String[arr1name.length];
            spinner.numbers = new int[arr1name.length];
            for (int i = 0; i < spinner.names.length; i++) {
                spinner.names[i] = arr1name[i];
                spinner.codes[i] = arr1code[i];
                spinner.numbers[i] = arr1image[i];
            }
            // count the visible entries, leaving out empty ones and separators
            for (int i = 0; i < spinner.names.length; i++) {
                if (spinner.names[i].equals("") == false && spinner.names[i].equals("-") == false) {
                    spinner.index += 1;
                }
            }
            return spinner;
        } catch (Exception e) {
            // On any exception the error is logged under this code and null is returned, so
            // callers must handle a missing list.
            ArbGlobal.addError("Acc557", e);
            return null;
        }
    }

    private SpinnerItems reloadButtonHR() {
        try {
            SpinnerItems spinner = new SpinnerItems();
            {
                // Only patterns with IsView = 1 and type 3 are read, ordered by Type descending
                // and then Ord; that order is the order they appear in the list.
                String sql = " select GUID, " + AppDatabase.getNameColumn() + " as Name, Type from BondsPatterns " +
                        " where IsView = 1 ";
                sql += " and (Type = " + Integer.toString(3) + ") ";
                sql += " order by Type DESC, Ord ";
                ArbDbCursor c = null;
                try {
                    c = AppDatabase.getDb().rawQuery(sql);
                    // The array is sized from the row count before the loop, and each row fills
                    // the next slot, so the count and the rows read must agree.
                    bondsHrPatternsID = new PatternItem[c.getCountRow()];
                    int pos = -1;
                    for (c.moveToFirst(); c.isAfterLast() == false; c.moveToNext()) {
                        pos++;
                        bondsHrPatternsID[pos] = new PatternItem();
                        bondsHrPatternsID[pos].guid = c.getGuid("GUID");
                        bondsHrPatternsID[pos].name = c.getStr("Name");
                        bondsHrPatternsID[pos].type = c.getInt("Type");
                        // A pattern the user may not view keeps its slot with a blank guid and
                        // name, so it is written as "" and left out of the visible count rather
                        // than removed.
                        if (LicenseManager.canView(bondsHrPatternsID[pos].guid) == false) {
                            bondsHrPatternsID[pos].guid = "";
                            bondsHrPatternsID[pos].name = "";
                        }
                    }
                } finally {
                    // The cursor is closed even when reading throws; the exception still reaches
                    // the outer catch.
                    if (c != null)
                        c.close();
                }
            }
            SpinnerItems spinner1 = spinner;
            // room for the fixed entries and the separators besides the patterns
            spinner1.names = new String[bondsHrPatternsID.length + 10];
            spinner1.codes = new String[bondsHrPatternsID.length + 10];
            spinner1.numbers = new int[bondsHrPatternsID.length + 10];
            // The fixed entries come first, in this order: employees, employee permanence, card
            // permanences, permanence report.
            int index = 0;
            {
                if (LicenseManager.canView("card_employees")) {
                    cardEmployeesID = "card_employees";
                } else {
                    cardEmployeesID = "";
                }
                spinner1.names[index] = cardEmployeesID;
                spinner1.codes[index] = getLang(R.string.card_employees);
                spinner1.numbers[index] = R.drawable.but_employees;
                index++;

                if (LicenseManager.canView("card_salary_system")) {
                    cardSalarySystemID = "card_salary_system";
                } else {
                    cardSalarySystemID = "";
                }
                if (LicenseManager.canView("card_parts_hr")) {
                    cardHrPartsID = "card_parts_hr";
                } else {
                    cardHrPartsID = "";
                }
                if (LicenseManager.canView("card_jobs")) {
                    cardJobsID = "card_jobs";
                } else {
                    cardJobsID = "";
                }
                if (LicenseManager.canView("card_work_shift")) {
                    cardWorkShiftID = "card_work_shift";
                } else {
                    cardWorkShiftID = "";
                }

                if (LicenseManager.canView("employee_permanence")) {
                    employeePermanenceID = "employee_permanence";
                } else {
                    employeePermanenceID = "";
                }
                // The permanence entries need isPermanenceHR as well as the view right. When it is
                // false they are cleared whatever canView returned.
                if (SettingsActivity.isPermanenceHR == false) {
                    employeePermanenceID = "";
                }

                spinner1.names[index] = employeePermanenceID;
                spinner1.codes[index] = getLang(R.string.employee_permanence);
                spinner1.numbers[index] = R.drawable.but_appointments;
                index++;
                if (LicenseManager.canView("card_permanences")) {
                    cardPermanencesID = "card_permanences";
                } else {
                    cardPermanencesID = "";
                }
                if (SettingsActivity.isPermanenceHR == false) {
                    cardPermanencesID = "";
                }
                spinner1.names[index] = cardPermanencesID;
                spinner1.codes[index] = getLang(R.string.card_permanences);
                spinner1.numbers[index] = R.drawable.but_card_appointments;
                index++;

                if (LicenseManager.canView("permanence_report")) {
                    permanenceReportID = "permanence_report";
                } else {
                    permanenceReportID = "";
                }
                if (SettingsActivity.isPermanenceHR == false) {
                    permanenceReportID = "";
                }
                spinner1.names[index] = permanenceReportID;
                spinner1.codes[index] = getLang(R.string.permanence_report);
                spinner1.numbers[index] = R.drawable.but_report_00;
                index++;

                int type = 0;
                for (int i = 0; i < bondsHrPatternsID.length; i++) {
                    // type starts at 0 and every selected row has Type 3, so exactly one separator
                    // is written before the first pattern. The 10 spare slots cover that separator
                    // and the closing one; each further distinct type would take one more slot.
                    if (type != bondsHrPatternsID[i].type) {
                        spinner1.names[index] = "-";
                        spinner1.codes[index] = "-";
                        spinner1.numbers[index] = 0;
                        index++;
                        type = bondsHrPatternsID[i].type;
                    }
                    spinner1.names[index] = bondsHrPatternsID[i].guid;
                    spinner1.codes[index] = bondsHrPatternsID[i].name;
                    spinner1.numbers[index] = R.drawable.but_invoice_default;
                    index++;
                }
                // The closing separator is written even when there are no patterns.
                spinner1.names[index] = "-";
                spinner1.codes[index] = "-";
                spinner1.numbers[index] = 0;
                index++;
                // Worked sizing: with 5 patterns the arrays hold 15 slots. The 4 fixed entries, 1
                // separator before the patterns, 5 patterns and the closing separator use 11, and
                // slots 11 to 14 are padded with "". With no patterns, 5 slots are used and 5
                // padded.
                while (index < spinner1.names.length) {
                    spinner1.names[index] = "";
                    spinner1.codes[index] = "";
                    spinner1.numbers[index] = 0;
                    index++;
                }
            }
            // The count is reset before counting so an earlier value cannot carry over. Only
            // entries that are neither "" nor "-" add one.
            spinner1.index = 0;
            for (int i = 0; i < spinner1.names.length; i++) {
                if (spinner1.names[i].equals("") == false && spinner1.names[i].equals("-") == false) {
                    spinner1.index += 1;
                }
            }
            return spinner1;
        } catch (Exception e) {
            // Any failure, including the query, is logged under this code and yields null. If the
            // failure happens while rows are being read, bondsHrPatternsID can be left holding
            // null slots.
            ArbGlobal.addError("Acc590", e);
            return null;
        }
    }
}
