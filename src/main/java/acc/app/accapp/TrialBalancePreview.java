/*
 * Builds a trial balance report from an account tree and two sets of amounts. loadBalances reads
 * account GUIDs and paired amounts from the report query. It lays out one row per account in a
 * column-major string table and adds amounts from the incoming report cells into columns 3 and 4
 * and from the query into columns 1 and 2. Each matched account's raw amounts are rolled into its
 * main ancestors, every pair is netted, rows are filtered by the include flags, and formatted
 * rows, limits, colours and footer totals are written back into the ReportData. readArguments must
 * run first, since loadBalances calls accountGuid.equals, and fillReport chooses between that path
 * and loadSummary, which only formats cells that are already filled.
 */
package acc.app.accapp;

import account.db.arbdatabase.AccountList;
import account.db.arbdatabase.AccountNode;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class TrialBalancePreview extends ReportPreview{
	
	/**
	 * Query result stored column-major as [column][row]; column 0 is matched against row GUIDs and
	 * columns 1 and 2 are read as the debit and credit amounts.
	 */
	public String[][] queryRows;
	/**
	 * Column-major [column][row] working table: column 0 holds code and name, column 7 the GUID,
	 * and the pairs 1-2, 3-4 and 5-6 hold amounts that are netted so at most one side of each pair
	 * stays nonzero.
	 */
	public String[][] table;
	public String[][] filteredTable;
	public String accountGuid;

	/**
	 * These flags come from the intent extras and decide which rows survive filtering and how the
	 * footer totals are summed.
	 */
	public boolean includeChildAccounts=false;
	public boolean includeMainAccounts=false;
	public boolean includeEmptyAccounts=false;
	
	//for each row
	public int[] rowLevels;
	/**
	 * True for rows whose account node has isMain set; the upward roll-up adds only into rows with
	 * this flag.
	 */
	public boolean[] rowActive;
	public String[] rowNames;
	
	//for filtered table
	public boolean[] rowActiveFiltered;
	
	public final void loadBalances(ReportData p)
	{
		ArbDbCursor cursor = null;
		try {
			try {
				// query and queryArgs are inherited; every cell is read as a string by column
				// name.
				cursor = AppDatabase.getReportDb().rawQuery(query, queryArgs);
				int colCount = cursor.getColumnCount();
				String[] cols = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					cols[i]=cursor.getColumnName(i);
				}
				// Sized by the cursor's row count, so idx, starting at -1 and advanced before each
				// write, fills positions 0 to count-1.
				queryRows = new String[colCount][cursor.getCountRow()];
				cursor.moveToFirst();
				int idx=-1;
				while (!cursor.isAfterLast()) {
					idx++;
					for (int i = 0; i < colCount; i++) {
						queryRows[i][idx] = cursor.getStr(cols[i]);
					}
					cursor.moveToNext();
				}
			}
			finally {
				if(cursor!=null) cursor.close();
			}
		} catch (Exception e) {
			// The failure is only logged, and the steps below still run with whatever queryRows
			// holds.
			ArbGlobal.addError("Acc027", e);
		}
		
		// Read before the table is built; it becomes the row limit for main rows near the end.
		int maxRows=AppDatabase.getMaxRows();
		
		String mainAccount=accountGuid;
		AccountList accountsList = new AccountList(0);

		if(accountGuid.equals( "00000000-0000-0000-0000-000000000000")){//all accounts
			accountsList.loadChildren(0, accountGuid);	
		}
		else {//single account
			try {
				// The array is sized to the whole Accounts table, so slots not filled here stay
				// null; the null check when filling table skips them.
				if(accountsList.items==null)accountsList.items=new AccountNode[AppDatabase.getAccountsDb().getCount("Accounts")];
				String sql=" select GUID, Name, Code, LatinName from Accounts ";
				// Single quotes in the GUID are doubled so the value stays inside the SQL string
				// literal.
				sql+=" where GUID = '"+mainAccount.replace("'", "''")+"' ";
				sql+=" order by Code ";
				
				ArbDbCursor loopCur = AppDatabase.getAccountsDb().rawQuery(sql);
				try {
					loopCur.moveToFirst();
					while(!loopCur.isAfterLast()){
						accountsList.lastIndex++;
						((AccountNode[])accountsList.items)[accountsList.lastIndex]=new AccountNode(0);
						((AccountNode[])accountsList.items)[accountsList.lastIndex].guid=loopCur.getGuid("GUID");
						((AccountNode[])accountsList.items)[accountsList.lastIndex].code=loopCur.getStr("Code");
						((AccountNode[])accountsList.items)[accountsList.lastIndex].name=loopCur.getStr("Name");
						((AccountNode[])accountsList.items)[accountsList.lastIndex].latinName=loopCur.getStr("LatinName");
						//loading children may move lastIndex, so keep this row's index
						int index=accountsList.lastIndex;
						((AccountNode[])accountsList.items)[index].level=1;
						// This local shadows the field of the same name and holds the current
						// row's own GUID.
						String accountGuid=((AccountNode[])accountsList.items)[index].guid;
						if(accountsList.loadChildren(((AccountNode[])accountsList.items)[index].level,accountGuid)){
							((AccountNode[])accountsList.items)[index].isMain=true;
						}
						loopCur.moveToNext();
					}
				} finally {
					if(loopCur!=null) loopCur.close();
				}
			} catch (Exception e) {
				ArbGlobal.addError("DB342", e);
			}
			
		}
		AccountNode[] accounts=(AccountNode[])accountsList.items;
		
		//initiate table
		table=new String[p.cells.length][accounts.length];
		rowActive=new boolean[accounts.length];
		rowNames=new String[accounts.length];
		rowLevels=new int[accounts.length];
		
		// Every cell starts as an empty string, so the later equals calls on column 7 never meet
		// null.
		for(int i=0;i<table[1].length;i++)
		{
			for(int j=0;j<table.length;j++)
			{
				table[j][i]="";
			}
			rowActive[i]=false;
			rowNames[i]="";
			rowLevels[i]=0;
		}
		
		// rowCounter ends as the index of the last filled row; null nodes are skipped, so filled
		// rows are packed at the front of table.
		int rowCounter=-1;
		for (int n = 0; n<accounts.length; n++) {
			AccountNode accountItem=accounts[n];
			if(accountItem!=null){
				rowCounter++;
				// In training mode the Latin name is shown when one exists; otherwise the regular
				// name is used.
				if(DbOptions.isTrainingMode && !accountItem.latinName.equals(""))
					table[0][rowCounter]=accounts[n].code+"-"+accounts[n].latinName;
				else
					table[0][rowCounter]=accounts[n].code+"-"+accounts[n].name;
				
				table[7][rowCounter]=accounts[n].guid;
				
				rowActive[rowCounter]=accountItem.isMain;
				rowLevels[rowCounter]=accountItem.level;
			}
		}
		
		//add amounts from report data
		for(int i=0;i<p.cells[0].length;i++)
		{
			// Each incoming report row is matched by GUID against all filled rows; the loop does
			// not stop at the first match, so duplicate GUIDs each receive the amounts.
			String rGuid=p.cells[7][i];
			for(int j=0;j<=rowCounter;j++)
			{
				if(table[7][j].equals(rGuid))
				{
					double debt=ArbConvert.StrToDouble(p.cells[3][i]);
					double cred=ArbConvert.StrToDouble(p.cells[4][i]);
					// The account itself gets only the net: debit 100 and credit 40 adds 60 to
					// column 4, while 30 against 50 adds 20 to column 3.
					if(debt>cred) table[4][j]=Double.toString(ArbConvert.StrToDouble(table[4][j])+(debt-cred));
					else table[3][j]=Double.toString(ArbConvert.StrToDouble(table[3][j])+(cred-debt));
					
					//apply in parent accounts too
					boolean include=rowLevels[j]<=1;
					int expectedLevel=rowLevels[j]-1;
					// Walks upward on the assumption that parents precede their children: each
					// ancestor is the nearest main row above one level lower than the last. For a
					// leaf at level 3, its mains at levels 2 and 1 get the raw amounts; a top
					// account (level 1) has none.
					for(int k=j-1;k>=0 && include==false;k--)
					{
						if(rowActive[k] && (expectedLevel==-1 || rowLevels[k]==expectedLevel))
						{
							if(expectedLevel==-1)
							{
								expectedLevel=rowLevels[k];
							}
							table[3][k]=Double.toString(ArbConvert.StrToDouble(table[3][k])+cred);
							table[4][k]=Double.toString(ArbConvert.StrToDouble(table[4][k])+debt);
							expectedLevel--;
							if(expectedLevel==0) include=true;
						}
					}
				}
			}
		}
		
		//add amounts from query rows
		for(int i=0;i<queryRows[0].length;i++)
		{
			String rGuid=queryRows[0][i];
			for(int j=0;j<=rowCounter;j++)
			{
				if(table[7][j].equals(rGuid))
				{
					double debt=ArbConvert.StrToDouble(queryRows[1][i]);
					double cred=ArbConvert.StrToDouble(queryRows[2][i]);
					// Same net rule as above, but the debit surplus goes to column 2 and the
					// credit surplus to column 1.
					if(debt>cred) table[2][j]=Double.toString(ArbConvert.StrToDouble(table[2][j])+(debt-cred));
					else table[1][j]=Double.toString(ArbConvert.StrToDouble(table[1][j])+(cred-debt));
					
					//apply in parent accounts too
					boolean include=rowLevels[j]<=1;
					int expectedLevel=rowLevels[j]-1;
					for(int k=j-1;k>=0 && include==false;k--)
					{
						if(rowActive[k] && (expectedLevel==-1 || rowLevels[k]==expectedLevel))
						{
							if(expectedLevel==-1)
							{
								expectedLevel=rowLevels[k];
							}
							// Ancestors again get the raw credit and debit, which the balance step
							// nets later.
							table[1][k]=Double.toString(ArbConvert.StrToDouble(table[1][k])+cred);
							table[2][k]=Double.toString(ArbConvert.StrToDouble(table[2][k])+debt);
							expectedLevel--;
							if(expectedLevel==0) include=true;
						}
					}
				}
			}
		}
		
		//calculate balance
		for(int i=0;i<=rowCounter;i++)
		{
			// Nets each pair so one side is empty: column 1 at 50 and column 2 at 80 leave column
			// 1 empty and column 2 at 30, while equal values leave column 2 holding zero.
			double debt=ArbConvert.StrToDouble(table[1][i]);
			double cred=ArbConvert.StrToDouble(table[2][i]);
			if(debt>cred){
				table[1][i]=Double.toString(debt-cred);
				table[2][i]="";
			}
			else {
				table[1][i]="";
				table[2][i]=Double.toString(cred-debt);
			}
			
			debt=ArbConvert.StrToDouble(table[3][i]);
			cred=ArbConvert.StrToDouble(table[4][i]);
			
			if(debt>cred){
				table[3][i]=Double.toString(debt-cred);
				table[4][i]="";
			}
			else {
				table[3][i]="";
				table[4][i]=Double.toString(cred-debt);
			}
			
			// Columns 5 and 6 add the two netted pairs side by side and are then netted the same
			// way, giving the closing balance read by the filter and the totals.
			table[5][i]=Double.toString(ArbConvert.StrToDouble(table[1][i])+ArbConvert.StrToDouble(table[3][i]));
			table[6][i]=Double.toString(ArbConvert.StrToDouble(table[2][i])+ArbConvert.StrToDouble(table[4][i]));
			
			debt=ArbConvert.StrToDouble(table[5][i]);
			cred=ArbConvert.StrToDouble(table[6][i]);
			
			if(debt>cred){
				table[5][i]=Double.toString(debt-cred);
				table[6][i]="";
			}
			else {
				table[5][i]="";
				table[6][i]=Double.toString(cred-debt);
			}
		}
		
		//filter data
		filteredTable=new String[table.length][rowCounter+1];
		rowActiveFiltered=new boolean[rowCounter+1];
		
		int newRowCounter=-1;
		for(int i=0;i<filteredTable[1].length;i++)
		{
			
			double origBalCredit=ArbConvert.StrToDouble(table[5][i]);
			double origBalDebit=ArbConvert.StrToDouble(table[6][i]);
			
			//ignore zero balance
			if(includeEmptyAccounts || origBalCredit!=0 || origBalDebit!=0)
				if((rowActive[i] && includeMainAccounts) || (!rowActive[i] && includeChildAccounts) )
				{
					newRowCounter++;
					
					for(int k=0;k<filteredTable.length;k++)
					{
						filteredTable[k][newRowCounter]=table[k][i];
					}
					rowActiveFiltered[newRowCounter]=rowActive[i];
				}	
		}
		
		// The report's cells are replaced with a fresh array holding only the kept rows, and
		// initRows is then called with that count before any per-row item is written.
		p.cells=new String[table.length][newRowCounter+1];
		//prepare results for print report
		
		for(int i=0;i<p.cells[1].length;i++)
		{
			for(int j=0;j<p.cells.length;j++)
				p.cells[j][i]=filteredTable[j][i];
		}
		
		//print data
		p.initRows(p.cells[1].length);
		
		double total1=0;
		double total2=0;
		
		for(int i=0;i<p.cells[1].length;i++)
		{
			p.cells[1][i]=AppSettings.formatNumber(p.cells[1][i]);
			p.cells[2][i]=AppSettings.formatNumber(p.cells[2][i]);	
			p.cells[3][i]=AppSettings.formatNumber(p.cells[3][i]);
			p.cells[4][i]=AppSettings.formatNumber(p.cells[4][i]);
			p.cells[5][i]=AppSettings.formatNumber(p.cells[5][i]);
			p.cells[6][i]=AppSettings.formatNumber(p.cells[6][i]);
			
			// Every row carries its GUID as entryBondGuid; only non-main rows also get it as
			// reconciliationGuid below.
			p.items[i].entryBondGuid=p.cells[7][i];
			
			// When child rows are shown, main rows already hold their sums and are left out of the
			// totals. The totals are parsed back from the formatted strings.
			if(!includeChildAccounts || !rowActiveFiltered[i])
			{
				total1+=ArbConvert.StrToDouble(p.cells[5][i]);
				total2+=ArbConvert.StrToDouble(p.cells[6][i]);
			}

			if(!rowActiveFiltered[i])
				p.items[i].reconciliationGuid=p.cells[7][i];
		}
		for(int i=0;i<p.cells[1].length;i++)
		{
			// Main rows get the maxRows limit and one colour value, other rows the limit -2 and
			// another colour.
			p.rowColors[i]=-1;
			if(rowActiveFiltered[i])
			{
				p.rowLimits[i]=maxRows;
				p.rowColors[i]=-16744447;
			}
			else 
			{
				p.rowLimits[i]=-2;
				p.rowColors[i]=-16777216;
			}
		}
		
		// The two totals are shown separately here; unlike loadSummary, they are not netted
		// against each other.
		setFooter(0,getLang(R.string.last_balance_debtor)+": "+AppSettings.formatAmount(total1,true));
		setFooter(1,getLang(R.string.last_balance_creditor)+": "+AppSettings.formatAmount(total2,true));
	}
	
	@Override
	public final void fillReport(ReportData p) {
		try {
			// isSummary is inherited; an exception from either path is logged under one code, and
			// the report keeps whatever it had reached.
			if(isSummary){
				loadSummary(p);
			}
			else{
				loadBalances(p);
			}
		} catch (Exception e) {
			ArbGlobal.addError("Acc1067", e);
		}
	}

	@Override
	public final void readArguments() {
		try {
			// Missing keys read as false for the flags; if the extras are absent, the exception is
			// logged and accountGuid keeps its earlier value.
			includeChildAccounts=getIntent().getExtras().getBoolean("isChildAccounts");
			includeMainAccounts=getIntent().getExtras().getBoolean("isMainAccounts");
			includeEmptyAccounts=getIntent().getExtras().getBoolean("isEmptyAccounts");
			accountGuid=getIntent().getExtras().getString("AccountGUID");
		} catch (Exception e) {
			ArbGlobal.addError("Acc493", e);
		}
	}

	public final void loadSummary(ReportData p) {
		// Rows are read up to column 10 below.
		p.setColumns(8,9);
		
		double total1=0;
		double total2=0;
		
		for(int i=0;i<p.cells[0].length;i++)
		{
			p.cells[1][i]=AppSettings.formatNumber(p.cells[1][i]);
			p.cells[2][i]=AppSettings.formatNumber(p.cells[2][i]);	
			p.cells[3][i]=AppSettings.formatNumber(p.cells[3][i]);
			p.cells[4][i]=AppSettings.formatNumber(p.cells[4][i]);
			p.cells[5][i]=AppSettings.formatNumber(p.cells[5][i]);
			p.cells[6][i]=AppSettings.formatNumber(p.cells[6][i]);
			
			p.items[i].entryBondGuid=p.cells[7][i];
			
			// Only rows whose column 10 parses to zero add to the totals.
			boolean accountLeaf=(ArbConvert.StrToInt(p.cells[10][i])==0);

			if(accountLeaf)
			{
				total1+=ArbConvert.StrToDouble(p.cells[5][i]);
				total2+=ArbConvert.StrToDouble(p.cells[6][i]);
			}
		}
		// Totals are netted: debit 500 and credit 200 give 300 and 0, and equal totals give 0 on
		// both sides.
		if(total1>total2)
		{
			total1-=total2;
			total2=0;
		}
		else
		{
			total2-=total1;
			total1=0;
		}
		
		setFooter(0,getLang(R.string.last_balance_debtor)+": "+AppSettings.formatAmount(total1,true));
		setFooter(1,getLang(R.string.last_balance_creditor)+": "+AppSettings.formatAmount(total2,true));
	}

}
