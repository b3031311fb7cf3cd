package app;

import android.view.View;
import android.widget.LinearLayout;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SpinnerItems;

public class MainActivity extends BaseActivity {

	/**
	 * This holds the pattern fields. startPartAdmin fills only guid, name and type. The defaults
	 * are an empty guid and name, with type -1.
	 */
	public final class PatternItem {
		public String guid = "";
		public String name = "";
		public int type = -1;
		public boolean enabled = true;
		public boolean enabled2 = true;
		public boolean selected = true;
		public int sortOrder = 0;
		public int billType = 0;
	}

	private PatternItem[] bondsPatternsID;
	private boolean isVerticalMain = false;
	private String waiterPos1ID = "";
	private String waiterPos2ID = "";
	private String catalogue1ID = "";
	private String catalogue2ID = "";
	private String selfServicePosID = "";
	private String customerScreenID = "";
	private String adminAppID = "";
	private String ordersPOSID = "";
	private String deliveryPosID = "";
	private String mapTableID = "";
	private String searchWindowID = "";
	private String salesPosReportID = "";
	private String materialsReportID = "";
	private String partsReportID = "";
	private String usersReportID = "";
	private String bondReportPosID = "";
	private String bondMovementReportPosID = "";
	private String roleSystemID = "";
	private String roleSystemScreenID = "";
	private String displayScreenID = "";
	private String cardUsersID = "";
	private String revenueID = "";
	private String expensesID = "";
	private String journalVoucherID = "";
	private String movementFundID = "";
	private String balanceID = "";
	private String reviewsID = "";
	private String reviewsReportID = "";
	private String cardPatientsID = "";

	// ============================================================
	// Part Admin
	// ============================================================

	private void startPartAdmin() {
		// The database work in this method runs on the calling thread. Every view change is posted
		// through runOnUiThread, so the reset posted here is queued ahead of the sections added
		// below.
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new AdminLayoutReset(layout));
			adminAppID = "admin_app_id";
			if (AccessControl.canView("state_table") && DbOptions.isScreenModeOne())
				mapTableID = "state_table";
			else
				mapTableID = "";
			if (AccessControl.canView("materials_report"))
				materialsReportID = "materials_report";
			else
				materialsReportID = "";
			if (AccessControl.canView("sales_report"))
				salesPosReportID = "sales_report";
			else
				salesPosReportID = "";
			if (AccessControl.canView("bills_report"))
				partsReportID = "bills_report";
			else
				partsReportID = "";
			if (AccessControl.canView("users_report"))
				usersReportID = "users_report";
			else
				usersReportID = "";
			if (AccessControl.canView("bond_report"))
				bondReportPosID = "bond_report";
			else
				bondReportPosID = "";
			if (AccessControl.canView("bond_movement_report_pos"))
				bondMovementReportPosID = "bond_movement_report_pos";
			else
				bondMovementReportPosID = "";
			// This holds a single slot, and the loop below overwrites it for each row the user may
			// view. The last viewable row in Ord order therefore wins. With no viewable row, guid
			// and name stay empty and type stays -1.
			bondsPatternsID = new PatternItem[1];
			bondsPatternsID[0] = new PatternItem();
			bondsPatternsID[0].guid = "";
			// The value returned by isMsSqlFeatureOne() is spliced into the SQL text as the Name
			// column expression. Only rows with IsView = 1 and Type = 2 are read, so Ord alone
			// sets the order.
			String sqlB = " select GUID, " + AppDatabase.isMsSqlFeatureOne() + " as Name, Type from BondsPatterns "
					+ " where IsView = 1 and Type = 2 ";
			sqlB += " order by Type DESC, Ord ";
			ArbDbCursor csrB = null;
			try {
				csrB = AppDatabase.getDatabase().rawQuery(sqlB);
				csrB.moveToFirst();
				while (!csrB.isAfterLast()) {
					if (AccessControl.canView(csrB.getGuid("GUID"))) {
						bondsPatternsID[0].guid = csrB.getGuid("GUID");
						bondsPatternsID[0].name = csrB.getStr("Name");
						bondsPatternsID[0].type = csrB.getInt("Type");
					}
					csrB.moveToNext();
				}
			} finally {
				// csrB stays null if rawQuery throws. The cursor is closed even when reading a row
				// fails.
				if (csrB != null) {
					csrB.close();
				}
			}
			// Outside app type 7, searchWindowID is left as it was. It can still hold a value set
			// earlier on this instance, for example by startPartCatalogue.
			if (AppDatabase.getAppType(false) == 7) {
				searchWindowID = "search_window";
			}
			// buttons, labels and icons are parallel arrays and must keep the same length and
			// index order. Each "-" entry sits at the same index in all three, paired with icon 0.
			final String[] buttons = new String[]{adminAppID, bondsPatternsID[0].guid, "-", mapTableID, "-",
					salesPosReportID, materialsReportID, partsReportID, usersReportID, bondReportPosID,
					bondMovementReportPosID, searchWindowID};
			final String[] labels = new String[]{getLang(R.string.balance), bondsPatternsID[0].name, "-",
					getLang(R.string.state_tables), "-", getLang(R.string.sales_report), getLang(R.string.materials_report),
					getLang(R.string.parts_report), getLang(R.string.users_report), getLang(R.string.bonds_report),
					getLang(R.string.bond_movement_report), getLang(R.string.search_window)};
			final int[] icons = new int[]{R.drawable.but_report_00, R.drawable.but_report_01, 0,
					R.drawable.but_tables, 0, R.drawable.but_report_01, R.drawable.but_report_02,
					R.drawable.but_report_03, R.drawable.but_report_04, R.drawable.but_report_04,
					R.drawable.but_report_05, R.drawable.but_material};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// isVerticalMain is a field, so the value used is the one current when
						// this runnable runs, not when it was posted.
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// Reports
			final SpinnerItems bills = setPartReport();
			if (bills != null && checkPartMain(bills.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.reports), bills.names, bills.codes, bills.numbers,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			// Any failure here, including the query above, is logged under "Acc113", and the rest
			// of the part is skipped.
			ArbGlobal.addError("Acc113", e);
		}
	}

	// ============================================================
	// Part Business
	// ============================================================

	private void startPartBusiness() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new BusinessLayoutReset(layout));
			// smart
			final SpinnerItems cardsItems = reloadButtonCard();
			final SpinnerItems billsItems = reloadButtonBills();
			final SpinnerItems bondsItems = reloadButtonBonds();
			final SpinnerItems reportsItems = setPartReport();
			if (setPartSmart(layout, cardsItems, billsItems, bondsItems, reportsItems)) {
				return;
			}
			// cards
			if (cardsItems != null && checkPartMain(cardsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.cards), cardsItems.names, cardsItems.codes,
								cardsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// bills
			if (billsItems != null && checkPartMain(billsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.bills), billsItems.names, billsItems.codes,
								billsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// bonds
			if (bondsItems != null && checkPartMain(bondsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.bonds), bondsItems.names, bondsItems.codes,
								bondsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
			// reports
			if (reportsItems != null && checkPartMain(reportsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.reports), reportsItems.names, reportsItems.codes,
								reportsItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc240", e);
		}
	}

	// ============================================================
	// Part Catalogue
	// ============================================================

	private void startPartCatalogue() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new CatalogueLayoutReset(layout));
			final String catalogue1Name = getPosName1();
			final String catalogue2Name = getPosName2();
			// The two POS ids come straight from AppDatabase, and their labels come from
			// getPosName1 and getPosName2.
			catalogue1ID = AppDatabase.posGuid1;
			catalogue2ID = AppDatabase.posGuid2;
			mapTableID = "state_table";
			searchWindowID = "search_window";
			selfServicePosID = "self_service_id";
			if (!DbOptions.isScreenModeOne()) {
				mapTableID = "";
			}
			// A second id made only of zeros is blanked in the same way as a disabled one.
			if (catalogue2ID.equals("00000000-0000-0000-0000-000000000000")) {
				catalogue2ID = "";
			}
			final String[] buttons = new String[]{catalogue1ID, catalogue2ID, selfServicePosID, mapTableID,
					searchWindowID};
			final String[] labels = new String[]{catalogue1Name, catalogue2Name, getLang(R.string.self_service),
					getLang(R.string.state_tables), getLang(R.string.search_window)};
			final int[] icons = new int[]{R.drawable.but_sales, R.drawable.but_sales, R.drawable.but_touch,
					R.drawable.but_tables, R.drawable.but_material};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc261", e);
		}
	}

	// ============================================================
	// Part Customer
	// ============================================================

	private void startPartCustomer() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new CustomerLayoutReset(layout));
			customerScreenID = "customer_screen";
			final String[] buttons = new String[]{customerScreenID};
			final String[] labels = new String[]{getLang(R.string.customer_screen)};
			final int[] icons = new int[]{R.drawable.but_touch};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.acc_menu), buttons, labels, icons,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc145", e);
		}
	}

	// ============================================================
	// Part Delivery
	// ============================================================

	private void startPartDelivery() {
		try {
			// Unlike the other parts, no reset runnable is posted here. The layout is cleared
			// inside the runnable instead, so it keeps its old contents when checkPartMain returns
			// false.
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			final String waiter1Name = getPosName1();
			final String waiter2Name = getPosName2();
			waiterPos1ID = AppDatabase.posGuid1;
			waiterPos2ID = AppDatabase.posGuid2;
			deliveryPosID = "delivery_pos_id";
			// With waiter POS disabled, both ids are blanked, but the labels still carry the POS
			// names.
			if (!AppDatabase.waiterPosEnabled) {
				waiterPos1ID = "";
				waiterPos2ID = "";
			}
			// A second waiter id made only of zeros is blanked here as well.
			if (waiterPos2ID.equals("00000000-0000-0000-0000-000000000000")) {
				waiterPos2ID = "";
			}
			final String[] buttons = new String[]{deliveryPosID, waiterPos1ID, waiterPos2ID};
			final String[] labels = new String[]{getLang(R.string.order_delivery), waiter1Name, waiter2Name};
			final int[] icons = new int[]{R.drawable.but_sales, R.drawable.but_invoice_default,
					R.drawable.but_invoice_default};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing and adding happen in the same runnable, so no other posted view
						// change can land between them.
						layout.removeAllViews();
						View partMain = getPartMain(getLang(R.string.delivery), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc158", e);
		}
	}

	// ============================================================
	// Part Display
	// ============================================================

	private void startPartDisplay() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new DisplayLayoutReset(layout));
			displayScreenID = "display_screen";
			roleSystemScreenID = "role_system_screen";
			final String[] buttons = new String[]{displayScreenID, roleSystemScreenID};
			final String[] labels = new String[]{getLang(R.string.display_screen), getLang(R.string.role_system_state)};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// getPartMainButton is called without an icon array, so only buttons and
						// labels need to line up.
						View partMain = getPartMainButton(getLang(R.string.acc_menu), buttons, labels,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc114", e);
		}
	}

	// ============================================================
	// Part Distribution
	// ============================================================

	private void startPartDistribution() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new DistributionLayoutReset(layout));
			// The reset runnable is posted before reloadButtonPos receives the layout, so the
			// reset is queued first.
			reloadButtonPos(layout);
		} catch (Exception e) {
			ArbGlobal.addError("Acc161", e);
		}
	}

	// ============================================================
	// Part Full Delete
	// ============================================================

	private void startPartFull_delete(final LinearLayout layout) {
		// The human resources section is built only in one-window mode.
		if (DbOptions.isOneWindowMode()) {
			final SpinnerItems hrItems = reloadButtonHR();
			if (hrItems != null && checkPartMain(hrItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.human_resources), hrItems.names,
								hrItems.codes, hrItems.numbers, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		}
		// The reviews section is built only when admin is enabled. Any ID the user may not view is
		// set to empty.
		if (DbOptions.isAdminEnabled()) {
			if (AccessControl.canView("reviews"))
				reviewsID = "reviews";
			else
				reviewsID = "";
			if (AccessControl.canView("revisions_report"))
				reviewsReportID = "revisions_report";
			else
				reviewsReportID = "";
			if (AccessControl.canView("card_patients"))
				cardPatientsID = "card_patients";
			else
				cardPatientsID = "";
			final String[] buttons = new String[]{reviewsID, reviewsReportID, cardPatientsID};
			final String[] labels = new String[]{getLang(R.string.reviews), getLang(R.string.reviews_report),
					getLang(R.string.card_patients)};
			final int[] icons = new int[]{R.drawable.but_patients, R.drawable.but_patients, R.drawable.but_patients};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.emr), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		}
	}

	// ============================================================
	// Part POS
	// ============================================================

	private void startPartPOS() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new PosLayoutReset(layout));
			// The POS buttons are handed to reloadButtonPos before the cards section is posted.
			reloadButtonPos(layout);
			final SpinnerItems cardsItems = reloadButtonCard();
			if (cardsItems != null && checkPartMain(cardsItems.names)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This catch is needed because the runnable runs later on the UI thread,
						// where the outer catch cannot see its exceptions. Both paths log under
						// the same code, "Acc210".
						try {
							View partMain = getPartMain(getLang(R.string.cards), cardsItems.names, cardsItems.codes,
									cardsItems.numbers, isVerticalMain);
							layout.addView(partMain);
						} catch (Exception e) {
							ArbGlobal.addError("Acc210", e);
						}
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc210", e);
		}
	}

	// ============================================================
	// Part Part
	// ============================================================

	private void startPartPart() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new PartLayoutReset(layout));
			ordersPOSID = "orders_pos_id";
			roleSystemID = "role_system";
			final String[] buttons = new String[]{ordersPOSID, roleSystemID};
			final String[] labels = new String[]{getLang(R.string.orders), getLang(R.string.role_system)};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMainButton(getLang(R.string.acc_menu), buttons, labels,
								isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc156", e);
		}
	}

	// ============================================================
	// Part Pocket
	// ============================================================

	private void startPartPocket() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_parts);
			runOnUiThread(new PocketLayoutReset(layout));
			// These four GUID strings are used directly as button ids, and each is paired by index
			// with its label and icon below.
			revenueID = "8DD7CE8C-6275-6CD1-B2DD-89FD4D713CF2";
			expensesID = "8DD7CE8C-6276-6CD1-B2DD-89FD4D713CF2";
			journalVoucherID = "8DD7CE8C-6273-6CD1-B2DD-89FD4D713CF2";
			movementFundID = "8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2";
			balanceID = "balance_id";
			cardUsersID = "card_users";
			// The "-" entries line up by index with "-" labels and icon 0.
			final String[] buttons = new String[]{revenueID, expensesID, journalVoucherID, "-", movementFundID, "-",
					balanceID, "-", cardUsersID};
			final String[] labels = new String[]{getLang(R.string.revenue), getLang(R.string.expenses),
					getLang(R.string.journal_voucher), "-", getLang(R.string.movement_fund), "-", getLang(R.string.balance),
					"-", getLang(R.string.card_users)};
			final int[] icons = new int[]{R.drawable.but_report_00, R.drawable.but_report_01, R.drawable.but_report_02,
					0, R.drawable.but_movement_fund, 0, R.drawable.but_report_03, 0, R.drawable.but_users};

			if (checkPartMain(buttons)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View partMain = getPartMain(getLang(R.string.smart_input), buttons, labels,
								icons, isVerticalMain);
						layout.addView(partMain);
					}
				});
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc120", e);
		}
	}

}
