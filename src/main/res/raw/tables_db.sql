-- Tables of the local SQLite database (SQLite dialect), run by openConnection2 through
-- ArbDbSQL.executeFile(R.raw.tables_db, ConvertFile.None). One statement per group, each
-- group ends with a line GO. Then the default rows the code reads before any card makes them.
-- The Options row Version = 'data' is written by openConnection2 itself after this script.

CREATE TABLE IF NOT EXISTS [AccountItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Rate REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [Accounts] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  FinalGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsForceCostCenter BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  TaxGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  TaxNumber TEXT DEFAULT '',
  Type INTEGER DEFAULT 0,
  TypeBalance INTEGER DEFAULT 0,
  UseCurrencyID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [ActivationMovement] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AppID TEXT DEFAULT '',
  CurrentActive TEXT DEFAULT '',
  CurrentBalance REAL DEFAULT 0,
  CurrentBox REAL DEFAULT 0,
  CustomerGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  ID INTEGER DEFAULT 0,
  Operation TEXT DEFAULT '',
  PreviousActive TEXT DEFAULT '',
  PreviousBalance REAL DEFAULT 0,
  PreviousBox REAL DEFAULT 0,
  Price REAL DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Addy] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  BranchGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Appointments] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  EndTime DATETIME,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  PatientGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Price REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  StartTime DATETIME,
  State INTEGER DEFAULT 0,
  TypeGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [AssembleMaterial] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Qty REAL DEFAULT 0,
  Unity INTEGER DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [AssembleOperation] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AssemblePatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BillInGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BillOutGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeviceSave INTEGER DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [AssemblePatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Ord INTEGER DEFAULT 0,
  PatternsInGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PatternsOutGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Attachments] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Data BLOB
);
GO

CREATE TABLE IF NOT EXISTS [BalanceReconciliation] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Banknotes] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [BarcodeMat] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [BillExtra] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [BillItems] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  BatchNumber TEXT DEFAULT '',
  BonusQty REAL DEFAULT 0,
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Disc REAL DEFAULT 0,
  DiscCelsius REAL DEFAULT 0,
  ExpireDate DATETIME,
  Extra REAL DEFAULT 0,
  ExtraCelsius REAL DEFAULT 0,
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Notes TEXT DEFAULT '',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Price REAL DEFAULT 0,
  Printer INTEGER DEFAULT 0,
  Qty REAL DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  TotalFinal REAL DEFAULT 0,
  Unity INTEGER DEFAULT 0,
  VAT REAL DEFAULT 0,
  VATCelsius REAL DEFAULT 0,
  VATExclusive REAL DEFAULT 0,
  VatGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  VATInclusive REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [Bills] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  BillsPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Color INTEGER DEFAULT 0,
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  CustAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CustGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeliveryDate DATETIME,
  DeviceSave INTEGER DEFAULT 0,
  Disc REAL DEFAULT 0,
  DiscCelsius REAL DEFAULT 0,
  EditorGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  EntryGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Extra REAL DEFAULT 0,
  ExtraCelsius REAL DEFAULT 0,
  IsImport BOOLEAN DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsPosted BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  NumberRegester TEXT DEFAULT '',
  Paid REAL DEFAULT 0,
  PayBank REAL DEFAULT 0,
  PayCash REAL DEFAULT 0,
  PayPoints REAL DEFAULT 0,
  PayType INTEGER DEFAULT 0,
  Printer INTEGER DEFAULT 0,
  QtyItems REAL DEFAULT 0,
  ReferenceGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Tax REAL DEFAULT 0,
  TaxCelsius REAL DEFAULT 0,
  Total REAL DEFAULT 0,
  TotalFinal REAL DEFAULT 0,
  TotalMats REAL DEFAULT 0,
  TotalNet REAL DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [BillsPatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  BillType INTEGER DEFAULT 0,
  Color1 INTEGER DEFAULT 0,
  Color2 INTEGER DEFAULT 0,
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBankAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBillAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBonusAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBonusContraAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBonusPrice INTEGER DEFAULT 0,
  DefCardAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCashAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCostPrice INTEGER DEFAULT 0,
  DefDisc REAL DEFAULT 0,
  DefDiscAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefDiscItemAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefExtra REAL DEFAULT 0,
  DefExtraAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefExtraItemAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefGiftAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefGroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefPaypalAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefPayType INTEGER DEFAULT 0,
  DefPrice INTEGER DEFAULT 0,
  DefStoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefTax REAL DEFAULT 0,
  DefTaxAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefUnit INTEGER DEFAULT 0,
  DefVatAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsAffectCostPrice BOOLEAN DEFAULT 0,
  IsAffectCustPrice BOOLEAN DEFAULT 0,
  IsAffectLastPrice BOOLEAN DEFAULT 0,
  IsAllowModifiedDate BOOLEAN DEFAULT 0,
  IsAllowModifiedTime BOOLEAN DEFAULT 0,
  IsAllowRepeatNumberRegester BOOLEAN DEFAULT 0,
  IsAutoEntry BOOLEAN DEFAULT 0,
  IsAutoWarehouses BOOLEAN DEFAULT 0,
  IsCalVAT BOOLEAN DEFAULT 0,
  IsCostBelongsAccTotal BOOLEAN DEFAULT 0,
  IsCostBelongsAccTotalContra BOOLEAN DEFAULT 0,
  IsCostBelongsCustomer BOOLEAN DEFAULT 0,
  IsCostBelongsItems BOOLEAN DEFAULT 0,
  IsCostCenter BOOLEAN DEFAULT 0,
  IsCostCenterItems BOOLEAN DEFAULT 0,
  IsDeleteFinal BOOLEAN DEFAULT 0,
  IsDiscRate BOOLEAN DEFAULT 0,
  IsDiscValue BOOLEAN DEFAULT 0,
  IsExtraRate BOOLEAN DEFAULT 0,
  IsExtraValue BOOLEAN DEFAULT 0,
  IsFieldBonusQty BOOLEAN DEFAULT 0,
  IsFieldStore BOOLEAN DEFAULT 0,
  IsForceCostCenter BOOLEAN DEFAULT 0,
  IsIncludeCustCashEntry BOOLEAN DEFAULT 0,
  IsInput BOOLEAN DEFAULT 0,
  IsMandatoryNumberRegester BOOLEAN DEFAULT 0,
  IsNotes BOOLEAN DEFAULT 0,
  IsNotGenerateEntry BOOLEAN DEFAULT 0,
  IsNotPostWarehouses BOOLEAN DEFAULT 0,
  IsPrice BOOLEAN DEFAULT 0,
  IsReadOnlyVAT BOOLEAN DEFAULT 0,
  IsShowDisc BOOLEAN DEFAULT 0,
  IsShowDiscTable BOOLEAN DEFAULT 0,
  IsShowExtra BOOLEAN DEFAULT 0,
  IsShowExtraTable BOOLEAN DEFAULT 0,
  IsShowNumberRegester BOOLEAN DEFAULT 0,
  IsShowPayFirst BOOLEAN DEFAULT 0,
  IsShowPayFirstBank BOOLEAN DEFAULT 0,
  IsShowTax BOOLEAN DEFAULT 0,
  IsShowUserOnlyBills BOOLEAN DEFAULT 0,
  IsUnity BOOLEAN DEFAULT 0,
  IsUseDiscRatio BOOLEAN DEFAULT 0,
  IsUseExtraRatio BOOLEAN DEFAULT 0,
  IsUseTaxRatio BOOLEAN DEFAULT 0,
  IsValidationNumberRegester BOOLEAN DEFAULT 0,
  IsVAT BOOLEAN DEFAULT 0,
  IsVATRate BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  PrintInfo TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Bonds] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BondsPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeviceSave INTEGER DEFAULT 0,
  EditorGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  EntryGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsImport BOOLEAN DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  NumberRegester TEXT DEFAULT '',
  Printer INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [BondsPatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color1 INTEGER DEFAULT 0,
  Color2 INTEGER DEFAULT 0,
  DefAccFaceGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefVatAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsAllowModifiedDate BOOLEAN DEFAULT 0,
  IsAllowModifiedTime BOOLEAN DEFAULT 0,
  IsAutoPostingAccounts BOOLEAN DEFAULT 0,
  IsCalVAT BOOLEAN DEFAULT 0,
  IsCostAccBoth BOOLEAN DEFAULT 0,
  IsCostCenter BOOLEAN DEFAULT 0,
  IsDeleteFinal BOOLEAN DEFAULT 0,
  IsEntryEachItem BOOLEAN DEFAULT 0,
  IsFieldAccount BOOLEAN DEFAULT 0,
  IsFieldCredit BOOLEAN DEFAULT 0,
  IsFieldCurrency BOOLEAN DEFAULT 0,
  IsFieldDebit BOOLEAN DEFAULT 0,
  IsFieldEquivalent BOOLEAN DEFAULT 0,
  IsFieldNotes BOOLEAN DEFAULT 0,
  IsFieldTie BOOLEAN DEFAULT 0,
  IsFieldVATRate BOOLEAN DEFAULT 0,
  IsFieldVATValue BOOLEAN DEFAULT 0,
  IsForceCostCenter BOOLEAN DEFAULT 0,
  IsMandatoryNumberRegester BOOLEAN DEFAULT 0,
  IsNotChangeAccount BOOLEAN DEFAULT 0,
  IsReadOnlyVAT BOOLEAN DEFAULT 0,
  IsShowNumberRegester BOOLEAN DEFAULT 0,
  IsShowUserOnlyBonds BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  PrintInfo TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Branchs] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Address TEXT DEFAULT '',
  BuildingNo TEXT DEFAULT '',
  City TEXT DEFAULT '',
  CommercialRegistry TEXT DEFAULT '',
  CompanyInfo TEXT DEFAULT '',
  CompanyLatinInfo TEXT DEFAULT '',
  Country TEXT DEFAULT '',
  DialingCode TEXT DEFAULT '',
  District TEXT DEFAULT '',
  Email TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  Latitude TEXT DEFAULT '',
  Longitude TEXT DEFAULT '',
  Mobile TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Phone TEXT DEFAULT '',
  Photo00GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Photo01GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Photo02GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PrintInfo TEXT DEFAULT '',
  PrintLatinInfo TEXT DEFAULT '',
  ScreenGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  StreetName TEXT DEFAULT '',
  TaxNumber TEXT DEFAULT '',
  TaxSystem INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  VatNumber TEXT DEFAULT '',
  WebUrl TEXT DEFAULT ''
);
GO

CREATE TABLE IF NOT EXISTS [Cost] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Credit REAL DEFAULT 0,
  Debit REAL DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [CostItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Rate REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [Currency] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  CurrencyVal REAL DEFAULT 0,
  IsDef BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  PartLatinName TEXT DEFAULT '',
  PartName TEXT DEFAULT '',
  PartPrecision REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [CurrencyBulletin] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Customers] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Address TEXT DEFAULT '',
  Address2 TEXT DEFAULT '',
  Addy2GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  AddyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Barcode TEXT DEFAULT '',
  CommercialRegistry TEXT DEFAULT '',
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CustomizeField1 TEXT DEFAULT '',
  CustomizeField2 TEXT DEFAULT '',
  CustomizeField3 TEXT DEFAULT '',
  DateJoin DATETIME,
  DefPrice INTEGER DEFAULT 0,
  Email TEXT DEFAULT '',
  Fingerprint TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  IsViewPos BOOLEAN DEFAULT 0,
  IsWeb BOOLEAN DEFAULT 0,
  Latitude TEXT DEFAULT '',
  Longitude TEXT DEFAULT '',
  Mobile TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Password TEXT DEFAULT '',
  Phone TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  TaxNumber TEXT DEFAULT '',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [db] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Database TEXT DEFAULT '',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  IsView BOOLEAN DEFAULT 0,
  Password TEXT DEFAULT '',
  Port INTEGER DEFAULT 0,
  Server TEXT DEFAULT '',
  Text TEXT DEFAULT '',
  Type INTEGER DEFAULT 0,
  Username TEXT DEFAULT ''
);
GO

CREATE TABLE IF NOT EXISTS [Employees] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Address TEXT DEFAULT '',
  Barcode TEXT DEFAULT '',
  Birthday DATETIME,
  BloodCode TEXT DEFAULT '',
  DateEnd DATETIME,
  DateRegister DATETIME,
  DateStart DATETIME,
  Driver TEXT DEFAULT '',
  Education TEXT DEFAULT '',
  Email TEXT DEFAULT '',
  Expertise TEXT DEFAULT '',
  FamilyStatus INTEGER DEFAULT 0,
  FatherName TEXT DEFAULT '',
  Gender INTEGER DEFAULT 0,
  HrPartGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsView BOOLEAN DEFAULT 0,
  JobGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Mobile TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  MotherName TEXT DEFAULT '',
  Notes TEXT DEFAULT '',
  Phone TEXT DEFAULT '',
  Salary REAL DEFAULT 0,
  SalarySystemGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  ShiftGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [EntryBonds] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeviceSave INTEGER DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsPosted BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Printer INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [EntryBondsItems] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ContraAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Credit REAL DEFAULT 0,
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  Debit REAL DEFAULT 0,
  Notes TEXT DEFAULT '',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ParentVatGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Fav] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  ButGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Files] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  Data BLOB
);
GO

CREATE TABLE IF NOT EXISTS [Gallery] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [GroupItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Groups] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  IsViewPos BOOLEAN DEFAULT 0,
  IsViewWaiters BOOLEAN DEFAULT 0,
  IsWeb BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Hosts] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  BranchGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsCancelOrder BOOLEAN DEFAULT 0,
  IsChangePrice BOOLEAN DEFAULT 0,
  IsClose BOOLEAN DEFAULT 0,
  IsDelivery BOOLEAN DEFAULT 0,
  IsEdit BOOLEAN DEFAULT 0,
  IsPayment BOOLEAN DEFAULT 0,
  IsPrint BOOLEAN DEFAULT 0,
  IsSetting BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  IsViewPos BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Password TEXT DEFAULT '',
  Phone TEXT DEFAULT '',
  PosPatterns2GUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PosPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserBillGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [HrParts] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Images] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Data BLOB
);
GO

CREATE TABLE IF NOT EXISTS [InventoryStore] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Color TEXT DEFAULT '',
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Qty REAL DEFAULT 0,
  Size TEXT DEFAULT '',
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Unity INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Jobs] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [ListOptions] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [LocationUser] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  BillGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Latitude TEXT DEFAULT '',
  Longitude TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Logo] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Data BLOB
);
GO

CREATE TABLE IF NOT EXISTS [Materials] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Barcode TEXT DEFAULT '',
  Barcode2 TEXT DEFAULT '',
  Barcode3 TEXT DEFAULT '',
  Barcode4 TEXT DEFAULT '',
  Barcode5 TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  ColorGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Consumer REAL DEFAULT 0,
  Consumer2 REAL DEFAULT 0,
  Consumer3 REAL DEFAULT 0,
  Consumer4 REAL DEFAULT 0,
  Consumer5 REAL DEFAULT 0,
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  DefExtra REAL DEFAULT 0,
  DefUnit INTEGER DEFAULT 0,
  Distributor REAL DEFAULT 0,
  Distributor2 REAL DEFAULT 0,
  Distributor3 REAL DEFAULT 0,
  Distributor4 REAL DEFAULT 0,
  Distributor5 REAL DEFAULT 0,
  Export REAL DEFAULT 0,
  Export2 REAL DEFAULT 0,
  Export3 REAL DEFAULT 0,
  Export4 REAL DEFAULT 0,
  Export5 REAL DEFAULT 0,
  Factory TEXT DEFAULT '',
  Form TEXT DEFAULT '',
  GroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IncQty REAL DEFAULT 0,
  IsAssemble BOOLEAN DEFAULT 0,
  IsExpire BOOLEAN DEFAULT 0,
  IsPriceFromDetail BOOLEAN DEFAULT 0,
  IsSerial BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  IsViewPos BOOLEAN DEFAULT 0,
  IsViewWaiters BOOLEAN DEFAULT 0,
  IsWeb BOOLEAN DEFAULT 0,
  Last REAL DEFAULT 0,
  Last2 REAL DEFAULT 0,
  Last3 REAL DEFAULT 0,
  Last4 REAL DEFAULT 0,
  Last5 REAL DEFAULT 0,
  Mafraq REAL DEFAULT 0,
  Mafraq2 REAL DEFAULT 0,
  Mafraq3 REAL DEFAULT 0,
  Mafraq4 REAL DEFAULT 0,
  Mafraq5 REAL DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Offer REAL DEFAULT 0,
  Offer2 REAL DEFAULT 0,
  Offer3 REAL DEFAULT 0,
  Offer4 REAL DEFAULT 0,
  Offer5 REAL DEFAULT 0,
  Ord INTEGER DEFAULT 0,
  PartGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PriceGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Qty REAL DEFAULT 0,
  QtyPos REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  Size TEXT DEFAULT '',
  SizeGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  TaxGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Type INTEGER DEFAULT 0,
  Unit2 TEXT DEFAULT '',
  Unit2Fact REAL DEFAULT 0,
  Unit3 TEXT DEFAULT '',
  Unit3Fact REAL DEFAULT 0,
  Unit4 TEXT DEFAULT '',
  Unit4Fact REAL DEFAULT 0,
  Unit5 TEXT DEFAULT '',
  Unit5Fact REAL DEFAULT 0,
  Unity TEXT DEFAULT '',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Weigh REAL DEFAULT 0,
  Wholesale REAL DEFAULT 0,
  Wholesale2 REAL DEFAULT 0,
  Wholesale3 REAL DEFAULT 0,
  Wholesale4 REAL DEFAULT 0,
  Wholesale5 REAL DEFAULT 0,
  WholesaleHalf REAL DEFAULT 0,
  WholesaleHalf2 REAL DEFAULT 0,
  WholesaleHalf3 REAL DEFAULT 0,
  WholesaleHalf4 REAL DEFAULT 0,
  WholesaleHalf5 REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [Network] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Notes] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  GroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsView BOOLEAN DEFAULT 0,
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  Price REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [NotesCancel] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  GroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsView BOOLEAN DEFAULT 0,
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [OffersForm] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  BillPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DiscOffer REAL DEFAULT 0,
  FromDate DATETIME,
  FromTime DATETIME,
  GroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsDiscRate BOOLEAN DEFAULT 0,
  IsFriday BOOLEAN DEFAULT 0,
  IsFullDate BOOLEAN DEFAULT 1,
  IsFullDay BOOLEAN DEFAULT 1,
  IsFullTime BOOLEAN DEFAULT 1,
  IsMonday BOOLEAN DEFAULT 0,
  IsSaturday BOOLEAN DEFAULT 0,
  IsSunday BOOLEAN DEFAULT 0,
  IsThursday BOOLEAN DEFAULT 0,
  IsTuesday BOOLEAN DEFAULT 0,
  IsWednesday BOOLEAN DEFAULT 0,
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  PosPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Qty REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  ToDate DATETIME,
  ToTime DATETIME,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [OffersFormItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Price REAL DEFAULT 0,
  Qty REAL DEFAULT 0,
  Unity INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Number INTEGER DEFAULT 0,
  Printer INTEGER DEFAULT 0,
  VAT REAL DEFAULT 0,
  VATCelsius REAL DEFAULT 0,
  Notes TEXT DEFAULT '',
  Disc REAL DEFAULT 0,
  DiscCelsius REAL DEFAULT 0,
  Extra REAL DEFAULT 0,
  ExtraCelsius REAL DEFAULT 0,
  BonusQty REAL DEFAULT 0,
  VatGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  VATInclusive REAL DEFAULT 0,
  VATExclusive REAL DEFAULT 0,
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  TotalFinal REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [OffersFormSource] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PatternGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [OffersFormWithout] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Offline] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  KeyName TEXT DEFAULT '',
  SystemID TEXT DEFAULT '',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Options] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  key TEXT DEFAULT '',
  KeyName TEXT DEFAULT '',
  SystemID TEXT DEFAULT '',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [OrdersItemsWeb] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [OrdersWeb] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  CustomerGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [PartItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Parts] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  BranchGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ClientIP TEXT DEFAULT '',
  IsMaster BOOLEAN DEFAULT 0,
  IsOrderScreen BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  IsWithoutPrint BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PrinterGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Patients] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Address TEXT DEFAULT '',
  Birthday TEXT DEFAULT '',
  BloodCode TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  Gender INTEGER DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  Mobile TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  Phone TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [PaymentsWeb] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [PaymentTerms] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Date DATETIME DEFAULT (datetime('now','localtime')),
  RefGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Permanences] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  EmployeeGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsActive BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Pos] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AddressID INTEGER DEFAULT 0,
  CloseType INTEGER DEFAULT 0,
  CurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CurrencyVal REAL DEFAULT 0,
  CustomerGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeliveryDate DATETIME,
  DeviceSave INTEGER DEFAULT 0,
  Disc REAL DEFAULT 0,
  DiscCelsius REAL DEFAULT 0,
  EditorGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ExportGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Extra REAL DEFAULT 0,
  ExtraCelsius REAL DEFAULT 0,
  HostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsExport BOOLEAN DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  NumberDay INTEGER DEFAULT 0,
  NumberRegester TEXT DEFAULT '',
  Paid REAL DEFAULT 0,
  PayBank REAL DEFAULT 0,
  PayCash REAL DEFAULT 0,
  Payment REAL DEFAULT 0,
  PayPoints REAL DEFAULT 0,
  PayType INTEGER DEFAULT 0,
  Persons INTEGER DEFAULT 0,
  PosPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Printer INTEGER DEFAULT 0,
  QtyItems REAL DEFAULT 0,
  ReferenceGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  StateBill INTEGER DEFAULT 0,
  TableGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Tax REAL DEFAULT 0,
  TaxCelsius REAL DEFAULT 0,
  TaxID INTEGER DEFAULT 0,
  Total REAL DEFAULT 0,
  TotalFinal REAL DEFAULT 0,
  TotalMats REAL DEFAULT 0,
  TotalNet REAL DEFAULT 0,
  TypeBill INTEGER DEFAULT 0,
  UserCreateGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  WebGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [PosBonds] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BondsPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ContraAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Credit REAL DEFAULT 0,
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  Debit REAL DEFAULT 0,
  DeviceSave INTEGER DEFAULT 0,
  EditorGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ExportGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsExport BOOLEAN DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  NumberRegester TEXT DEFAULT '',
  Printer INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  TaxID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  VAT REAL DEFAULT 0,
  VATCelsius REAL DEFAULT 0,
  VATExclusive REAL DEFAULT 0,
  VATInclusive REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [PosBondsPatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  DefAccFaceGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefVatAccGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsCalVAT BOOLEAN DEFAULT 0,
  IsDeleteFinal BOOLEAN DEFAULT 0,
  IsFieldAccount BOOLEAN DEFAULT 0,
  IsFieldCredit BOOLEAN DEFAULT 0,
  IsFieldDebit BOOLEAN DEFAULT 0,
  IsFieldNotes BOOLEAN DEFAULT 0,
  IsFieldVATRate BOOLEAN DEFAULT 0,
  IsFieldVATValue BOOLEAN DEFAULT 0,
  IsNotChangeAccount BOOLEAN DEFAULT 0,
  IsReadOnlyVAT BOOLEAN DEFAULT 0,
  IsShowEditor BOOLEAN DEFAULT 0,
  IsShowNumberRegester BOOLEAN DEFAULT 0,
  IsShowUserOnlyBonds BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  MergePatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  PrintInfo TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [PosItems] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  BatchNumber TEXT DEFAULT '',
  BonusQty REAL DEFAULT 0,
  Color TEXT DEFAULT '',
  Disc REAL DEFAULT 0,
  DiscCelsius REAL DEFAULT 0,
  Extra REAL DEFAULT 0,
  ExtraCelsius REAL DEFAULT 0,
  IndexOffer INTEGER DEFAULT 0,
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Notes TEXT DEFAULT '',
  NumberOrder INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Price REAL DEFAULT 0,
  Printer INTEGER DEFAULT 0,
  Qty REAL DEFAULT 0,
  Size TEXT DEFAULT '',
  TotalFinal REAL DEFAULT 0,
  Unity INTEGER DEFAULT 0,
  VAT REAL DEFAULT 0,
  VATCelsius REAL DEFAULT 0,
  VATExclusive REAL DEFAULT 0,
  VatGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  VATInclusive REAL DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [PosPatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  BillsPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BranchGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Color1 INTEGER DEFAULT 0,
  Color2 INTEGER DEFAULT 0,
  DefCurrencyGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCustGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefDisc REAL DEFAULT 0,
  DefExtra REAL DEFAULT 0,
  DefGroupGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefPayCust INTEGER DEFAULT 0,
  DefPayType INTEGER DEFAULT 0,
  DefPrice0 INTEGER DEFAULT 0,
  DefPrice1 INTEGER DEFAULT 0,
  DefPrice2 INTEGER DEFAULT 0,
  DefPrice3 INTEGER DEFAULT 0,
  DefStateBill INTEGER DEFAULT 0,
  DefStateExternal INTEGER DEFAULT 0,
  DefTax REAL DEFAULT 0,
  DefTypeBill INTEGER DEFAULT 0,
  DefTypeBillHost INTEGER DEFAULT 0,
  DefUnit INTEGER DEFAULT 0,
  InternalVatGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsAddress BOOLEAN DEFAULT 0,
  IsAllowCancel BOOLEAN DEFAULT 0,
  IsAllowRepeatNumberRegester BOOLEAN DEFAULT 0,
  IsBarcode BOOLEAN DEFAULT 0,
  IsButDelivery BOOLEAN DEFAULT 0,
  IsCalVAT BOOLEAN DEFAULT 0,
  IsChangePrice BOOLEAN DEFAULT 0,
  IsCloseAfterPrint BOOLEAN DEFAULT 0,
  IsDeleteFinal BOOLEAN DEFAULT 0,
  IsDiscRate BOOLEAN DEFAULT 0,
  IsDiscValue BOOLEAN DEFAULT 0,
  IsExtraRate BOOLEAN DEFAULT 0,
  IsExtraValue BOOLEAN DEFAULT 0,
  IsFieldBonusQty BOOLEAN DEFAULT 0,
  IsFieldColor BOOLEAN DEFAULT 0,
  IsFieldSize BOOLEAN DEFAULT 0,
  IsMandatoryAccCurrency BOOLEAN DEFAULT 0,
  IsMandatoryDeliver BOOLEAN DEFAULT 0,
  IsMandatoryNumberRegester BOOLEAN DEFAULT 0,
  IsNewAfterOrder BOOLEAN DEFAULT 0,
  IsNotes BOOLEAN DEFAULT 0,
  IsPrintOrdersAuto BOOLEAN DEFAULT 0,
  IsReadOnlyVAT BOOLEAN DEFAULT 0,
  IsShowBarcode BOOLEAN DEFAULT 0,
  IsShowCloseBills BOOLEAN DEFAULT 0,
  IsShowDate BOOLEAN DEFAULT 0,
  IsShowDelivery BOOLEAN DEFAULT 0,
  IsShowDisc BOOLEAN DEFAULT 0,
  IsShowDiscTable BOOLEAN DEFAULT 0,
  IsShowEditor BOOLEAN DEFAULT 0,
  IsShowExtra BOOLEAN DEFAULT 0,
  IsShowExtraTable BOOLEAN DEFAULT 0,
  IsShowGift BOOLEAN DEFAULT 0,
  IsShowGroupMaster BOOLEAN DEFAULT 0,
  IsShowHoldBills BOOLEAN DEFAULT 0,
  IsShowHost BOOLEAN DEFAULT 0,
  IsShowLocation BOOLEAN DEFAULT 0,
  IsShowMerge BOOLEAN DEFAULT 0,
  IsShowNumberRegester BOOLEAN DEFAULT 0,
  IsShowOrder BOOLEAN DEFAULT 0,
  IsShowPayFirst BOOLEAN DEFAULT 0,
  IsShowPayFirstBank BOOLEAN DEFAULT 0,
  IsShowPayFirstPoints BOOLEAN DEFAULT 0,
  IsShowPayType BOOLEAN DEFAULT 0,
  IsShowPrint BOOLEAN DEFAULT 0,
  IsShowSearch BOOLEAN DEFAULT 0,
  IsShowSerachDetails BOOLEAN DEFAULT 0,
  IsShowState BOOLEAN DEFAULT 0,
  IsShowStateBill BOOLEAN DEFAULT 0,
  IsShowTable BOOLEAN DEFAULT 0,
  IsShowTax BOOLEAN DEFAULT 0,
  IsShowType BOOLEAN DEFAULT 0,
  IsShowUserOnlyBills BOOLEAN DEFAULT 0,
  IsTable BOOLEAN DEFAULT 0,
  IsTableUsed BOOLEAN DEFAULT 0,
  IsUnity BOOLEAN DEFAULT 0,
  IsUseDiscRatio BOOLEAN DEFAULT 0,
  IsUseExtraRatio BOOLEAN DEFAULT 0,
  IsUseQuickPrice BOOLEAN DEFAULT 0,
  IsUseTaxRatio BOOLEAN DEFAULT 0,
  IsValidationNumberRegester BOOLEAN DEFAULT 0,
  IsVAT BOOLEAN DEFAULT 0,
  IsVATRate BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  PosReturnGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PrinterGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PrintInfo TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Type INTEGER DEFAULT 0,
  TypeMerge INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [PosSeparate] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [PriceBranch] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Prices] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Price0 REAL DEFAULT 0,
  Price1 REAL DEFAULT 0,
  Price10 REAL DEFAULT 0,
  Price11 REAL DEFAULT 0,
  Price12 REAL DEFAULT 0,
  Price13 REAL DEFAULT 0,
  Price14 REAL DEFAULT 0,
  Price2 REAL DEFAULT 0,
  Price3 REAL DEFAULT 0,
  Price4 REAL DEFAULT 0,
  Price5 REAL DEFAULT 0,
  Price6 REAL DEFAULT 0,
  Price7 REAL DEFAULT 0,
  Price8 REAL DEFAULT 0,
  Price9 REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Printers] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Company INTEGER DEFAULT 0,
  Contact INTEGER DEFAULT 0,
  Footer TEXT DEFAULT '',
  IsBuzzer BOOLEAN DEFAULT 0,
  IsOpenDrawer BOOLEAN DEFAULT 0,
  IsPrintImage BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  Model INTEGER DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  Server TEXT DEFAULT '',
  Size INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Property] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime'))
);
GO

CREATE TABLE IF NOT EXISTS [PropertyItems] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Color INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Reservations] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Reviews] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  Drug TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  Malady INTEGER DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  PatientGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Price INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  Treatment INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [RoleSystem] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  State INTEGER DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [SalarySystems] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Serial] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Shifts] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsSystem24Hours BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  NumberHours REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Showrooms] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Stores] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [StoresInventory] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Qty REAL DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [StoresPos] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  MaterialGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Qty REAL DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [SubscriptionBondItems] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [SubscriptionBonds] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Subscriptions] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [SubscriptionSystem] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6))))
);
GO

CREATE TABLE IF NOT EXISTS [Tables] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  HostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsMaterialOpen BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  Persons INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  ShowroomGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Taxes] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  Price REAL DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [TransferOperation] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  BillInGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  BillOutGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Date DATETIME DEFAULT (datetime('now','localtime')),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeviceSave INTEGER DEFAULT 0,
  IsOffline BOOLEAN DEFAULT 0,
  IsRecycleBin BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  SecurityID INTEGER DEFAULT 0,
  TransferPatternsGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [TransferPatterns] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  DefBankAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBankAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBillAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefBillAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCashAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefCashAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefDiscAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefDiscAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefExtraAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefExtraAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefPrice INTEGER DEFAULT 0,
  DefStoreFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefStoreToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefTaxAccFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  DefTaxAccToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsAutoEntry BOOLEAN DEFAULT 0,
  IsChangeStores BOOLEAN DEFAULT 1,
  IsCustomer BOOLEAN DEFAULT 0,
  IsNotes BOOLEAN DEFAULT 0,
  IsPrice BOOLEAN DEFAULT 0,
  IsShowSuppliers BOOLEAN DEFAULT 0,
  IsUnity BOOLEAN DEFAULT 0,
  IsVAT BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  PatternsFromGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PatternsInGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PatternsOutGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  PatternsToGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [Translation] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Name TEXT DEFAULT '',
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Value TEXT DEFAULT ''
);
GO

CREATE TABLE IF NOT EXISTS [TypeApp] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  IsView BOOLEAN DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  SecurityID INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [UserAcc] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AccountGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [UserPower] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  AddID INTEGER DEFAULT 0,
  BrowseID INTEGER DEFAULT 0,
  DeleteID INTEGER DEFAULT 0,
  KeyName TEXT DEFAULT '',
  ModifiedID INTEGER DEFAULT 0,
  ParentGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  ViewID INTEGER DEFAULT 0
);
GO

CREATE TABLE IF NOT EXISTS [Users] (
  Number INTEGER DEFAULT 0,
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  Code TEXT DEFAULT '',
  Name TEXT DEFAULT '',
  LatinName TEXT DEFAULT '',
  Address TEXT DEFAULT '',
  AlertPrice INTEGER DEFAULT 0,
  BanPrice INTEGER DEFAULT 0,
  BranchGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  CostGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  IsAdmin BOOLEAN DEFAULT 0,
  IsDistribution BOOLEAN DEFAULT 0,
  IsOfflineWorkOnly BOOLEAN DEFAULT 0,
  IsShowPatternsOnly BOOLEAN DEFAULT 0,
  IsUserCustomization BOOLEAN DEFAULT 0,
  IsView BOOLEAN DEFAULT 0,
  Mac TEXT DEFAULT '',
  MaxDiscRate REAL DEFAULT 0,
  ModifiedDate DATETIME DEFAULT (datetime('now','localtime')),
  Notes TEXT DEFAULT '',
  Ord INTEGER DEFAULT 0,
  Password TEXT DEFAULT '',
  PrinterGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  SecurityID INTEGER DEFAULT 0,
  StoreGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000',
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

CREATE TABLE IF NOT EXISTS [UserStatus] (
  GUID GUID DEFAULT (upper(hex(randomblob(4))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(2))||'-'||hex(randomblob(6)))),
  DateTime DATETIME DEFAULT (datetime('now','localtime')),
  DeviceID INTEGER DEFAULT 0,
  Type INTEGER DEFAULT 0,
  UserGUID GUID DEFAULT '00000000-0000-0000-0000-000000000000'
);
GO

-- Default rows

-- CardUsers.java:256,974 (the built-in admin)
INSERT INTO Users (Number, GUID, Code, Name, LatinName, IsAdmin, IsView)
SELECT 1, '8DC7CE8C-0271-4CD9-B2DD-89FD4D713CF2', '1', 'Admin', 'Admin', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Users WHERE GUID = '8DC7CE8C-0271-4CD9-B2DD-89FD4D713CF2');
GO

-- DbOptions.appGuid, SettingsActivity.java:1009 companyInfoGUID
INSERT INTO Branchs (Number, GUID, Code, Name, LatinName, IsView)
SELECT 1, '8A17E273-2DB1-44A6-BEB7-66318D4F9A39', '1', 'Main branch', 'Main branch', 1
WHERE NOT EXISTS (SELECT 1 FROM Branchs WHERE GUID = '8A17E273-2DB1-44A6-BEB7-66318D4F9A39');
GO

-- CardCurrency.java:204 (default currency), TransferOperation.java:703 (IsDef = 1)
INSERT INTO Currency (Number, GUID, Code, Name, LatinName, CurrencyVal, IsDef, IsView)
SELECT 1, '9DC7CE8C-8972-9CD9-B2DD-89FD4D793CF9', 'USD', 'US Dollar', 'US Dollar', 1, 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Currency WHERE GUID = '9DC7CE8C-8972-9CD9-B2DD-89FD4D793CF9');
GO

-- SettingsActivity.accountBox
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 1, 'E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C', '1', 'Box', 'Box', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = 'E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C');
GO

-- SettingsActivity.accountBank
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 2, '35FEBB40-3C8C-4128-B25F-57DA55DB125A', '2', 'Bank', 'Bank', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = '35FEBB40-3C8C-4128-B25F-57DA55DB125A');
GO

-- SettingsActivity.parentCustomerSupplierDef, DbOptions.parentCustomerDef/defaultAppGuid
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 3, 'EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38', '3', 'Customers', 'Customers', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = 'EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38');
GO

-- SettingsActivity.parentSupplierDef
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 4, '1A1C59D1-7CED-409A-87F6-FA7580CADADB', '4', 'Suppliers', 'Suppliers', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = '1A1C59D1-7CED-409A-87F6-FA7580CADADB');
GO

-- SettingsActivity.parentEmployeeDef
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 5, 'EFBA7AFC-7FAC-47DA-8AEC-4A2FD5489C48', '5', 'Employees', 'Employees', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = 'EFBA7AFC-7FAC-47DA-8AEC-4A2FD5489C48');
GO

-- SettingsActivity.accEndPeriodInventory
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 6, '95124C29-8EF8-462B-8A56-5540646CA31F', '6', 'End of period inventory', 'End of period inventory', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = '95124C29-8EF8-462B-8A56-5540646CA31F');
GO

-- SettingsActivity.accLastTimeGoods
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView)
SELECT 7, '280C65EE-D462-45F1-A169-5F4AD3ED9210', '7', 'Start of period inventory', 'Start of period inventory', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = '280C65EE-D462-45F1-A169-5F4AD3ED9210');
GO

-- DbOptions.printersDef/firstDefaultGuid: a receipt printer (Company 1, the type-2 driver) on the network
INSERT INTO Printers (Number, GUID, Code, Name, LatinName, IsView, Company, Contact)
SELECT 1, '8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2', '1', 'Printer', 'Printer', 1, 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Printers WHERE GUID = '8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2');
GO

-- MainActivity.java:538,2333 (sales, bill margins)
INSERT INTO BillsPatterns (Number, GUID, Code, Name, LatinName, Type, BillType, IsInput, IsPrice, IsView, Ord, DefCashAccGUID, DefBankAccGUID)
SELECT 1, '8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2', '1', 'Sales', 'Sales', 1, 1, 0, 1, 1, 1, 'E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C', '35FEBB40-3C8C-4128-B25F-57DA55DB125A'
WHERE NOT EXISTS (SELECT 1 FROM BillsPatterns WHERE GUID = '8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2');
GO

-- SettingsActivity.patternsStoreIn
INSERT INTO BillsPatterns (Number, GUID, Code, Name, LatinName, Type, IsInput, IsView, Ord)
SELECT 2, '8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2', '2', 'Store input', 'Store input', 1, 1, 1, 2
WHERE NOT EXISTS (SELECT 1 FROM BillsPatterns WHERE GUID = '8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2');
GO

-- SettingsActivity.patternsStoreOut
INSERT INTO BillsPatterns (Number, GUID, Code, Name, LatinName, Type, BillType, IsInput, IsView, Ord)
SELECT 3, '8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2', '3', 'Store output', 'Store output', 1, 5, 0, 1, 3
WHERE NOT EXISTS (SELECT 1 FROM BillsPatterns WHERE GUID = '8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2');
GO

-- SettingsActivity.patternsReadyProductIn
INSERT INTO BillsPatterns (Number, GUID, Code, Name, LatinName, Type, IsInput, IsView, Ord)
SELECT 4, '8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2', '4', 'Ready product input', 'Ready product input', 1, 1, 1, 4
WHERE NOT EXISTS (SELECT 1 FROM BillsPatterns WHERE GUID = '8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2');
GO

-- SettingsActivity.patternsRawProductsOut
INSERT INTO BillsPatterns (Number, GUID, Code, Name, LatinName, Type, BillType, IsInput, IsView, Ord)
SELECT 5, '8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2', '5', 'Raw materials output', 'Raw materials output', 1, 5, 0, 1, 5
WHERE NOT EXISTS (SELECT 1 FROM BillsPatterns WHERE GUID = '8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:545 (type 1)
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsView, Ord)
SELECT 1, '8DD7CE8C-6272-6CD1-B2DD-89FD4D713CF2', '1', 'Payment voucher', 'Payment voucher', 1, 1, 1
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6272-6CD1-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:2167 (opens Bonds, type 1)
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsView, Ord)
SELECT 2, '8DD7CE8C-6273-6CD1-B2DD-89FD4D713CF2', '2', 'Journal voucher', 'Journal voucher', 1, 1, 2
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6273-6CD1-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:2168 (opens MovementFund, type 2)
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsView, Ord)
SELECT 3, '8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2', '3', 'Movement fund', 'Movement fund', 2, 1, 3
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:2165 (opens BondsSmart, type 0)
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsView, Ord)
SELECT 4, '8DD7CE8C-6275-6CD1-B2DD-89FD4D713CF2', '4', 'Revenue', 'Revenue', 0, 1, 4
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6275-6CD1-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:2166 (opens BondsSmart, type 0)
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsFieldDebit, IsView, Ord)
SELECT 5, '8DD7CE8C-6276-6CD1-B2DD-89FD4D713CF2', '5', 'Expenses', 'Expenses', 0, 1, 1, 5
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6276-6CD1-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:550 (type 1), CardBondsPatterns.java:402
INSERT INTO BondsPatterns (Number, GUID, Code, Name, LatinName, Type, IsView, Ord)
SELECT 6, '8DD7CE8C-6299-6CD1-B2DD-99FD4D713CF2', '6', 'Total activation', 'Total activation', 1, 1, 6
WHERE NOT EXISTS (SELECT 1 FROM BondsPatterns WHERE GUID = '8DD7CE8C-6299-6CD1-B2DD-99FD4D713CF2');
GO

-- PosPatterns.DefCustGUID of the shipped POS pattern (self service sells to it), under the Customers account
INSERT INTO Accounts (Number, GUID, Code, Name, LatinName, Type, IsView, ParentGUID)
SELECT 8, '23D710CF-B985-462E-AE76-DDDD051E0C58', '31', 'Cash customer', 'Cash customer', 1, 1, 'EFBA0AFC-7FAC-43DA-8AEC-3A2FD1419C38'
WHERE NOT EXISTS (SELECT 1 FROM Accounts WHERE GUID = '23D710CF-B985-462E-AE76-DDDD051E0C58');
GO

INSERT INTO Customers (Number, GUID, Code, Name, LatinName, AccountGUID, IsView, IsViewPos)
SELECT 1, '293B3F27-F761-404F-8136-4B097960C670', '1', 'Cash customer', 'Cash customer', '23D710CF-B985-462E-AE76-DDDD051E0C58', 1, 1
WHERE NOT EXISTS (SELECT 1 FROM Customers WHERE GUID = '293B3F27-F761-404F-8136-4B097960C670');
GO

-- PosPatterns.StoreGUID of the shipped POS pattern (its card asks for a store; merged bills join Stores)
INSERT INTO Stores (Number, GUID, Code, Name, LatinName, IsView)
SELECT 1, '8DC5CE8C-5271-5CD9-B2DD-89FD4D713CF2', '1', 'Main store', 'Main store', 1
WHERE NOT EXISTS (SELECT 1 FROM Stores WHERE GUID = '8DC5CE8C-5271-5CD9-B2DD-89FD4D713CF2');
GO

-- MainActivity.java:2318 (type 0), SettingsActivity.posPatternsDef; PosBillScreen.java:629 joins BillsPatternsGUID
INSERT INTO PosPatterns (Number, GUID, Code, Name, LatinName, Type, TypeMerge, IsView, Ord, BillsPatternsGUID, PrinterGUID, DefCustGUID, StoreGUID)
SELECT 1, '8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2', '1', 'Touch sales', 'Touch sales', 0, 0, 1, 1, '8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2', '8DC1CF8C-527C-1CD9-C1DD-E9FD4D713CF2', '293B3F27-F761-404F-8136-4B097960C670', '8DC5CE8C-5271-5CD9-B2DD-89FD4D713CF2'
WHERE NOT EXISTS (SELECT 1 FROM PosPatterns WHERE GUID = '8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2');
GO

-- SettingsActivity.assemblePosDef; MigrateBilling.java:463 (type 1)
INSERT INTO AssemblePatterns (Number, GUID, Name, LatinName, Type, IsView, Ord, PatternsInGUID, PatternsOutGUID)
SELECT 1, '9DC8CE8C-9277-9CD9-B2DD-88FD4D813CF2', 'Assemble', 'Assemble', 1, 1, 1, '8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2', '8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2'
WHERE NOT EXISTS (SELECT 1 FROM AssemblePatterns WHERE GUID = '9DC8CE8C-9277-9CD9-B2DD-88FD4D813CF2');
GO

-- SettingsActivity.disassemblyPosDef; MigrateBilling.java:464 (type 2)
INSERT INTO AssemblePatterns (Number, GUID, Name, LatinName, Type, IsView, Ord, PatternsInGUID, PatternsOutGUID)
SELECT 2, '9DC8CE8C-9377-9CD9-B2DD-88FD3D813CF3', 'Disassembly', 'Disassembly', 2, 1, 2, '8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2', '8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2'
WHERE NOT EXISTS (SELECT 1 FROM AssemblePatterns WHERE GUID = '9DC8CE8C-9377-9CD9-B2DD-88FD3D813CF3');
GO

