-- Tables of the database in the MSSQL dialect. ArbDbSQL.executeFile converts it for SQLite
-- (ConvertFile.MssqlToSqlite, the offline copy made by SyncHelper.checkOfflineVersion) or MySQL.
-- One statement per batch, each batch ends with a line GO.

CREATE TABLE [AccountItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Rate] float DEFAULT 0
)
GO

CREATE TABLE [Accounts] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [FinalGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsForceCostCenter] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [TaxGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [TaxNumber] nvarchar(250) DEFAULT '',
  [Type] int DEFAULT 0,
  [TypeBalance] int DEFAULT 0,
  [UseCurrencyID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [ActivationMovement] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AppID] nvarchar(250) DEFAULT '',
  [CurrentActive] nvarchar(250) DEFAULT '',
  [CurrentBalance] float DEFAULT 0,
  [CurrentBox] float DEFAULT 0,
  [CustomerGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DateTime] datetime DEFAULT (GETDATE()),
  [ID] int DEFAULT 0,
  [Operation] nvarchar(250) DEFAULT '',
  [PreviousActive] nvarchar(250) DEFAULT '',
  [PreviousBalance] float DEFAULT 0,
  [PreviousBox] float DEFAULT 0,
  [Price] float DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Addy] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [BranchGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Appointments] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Date] datetime DEFAULT (GETDATE()),
  [EndTime] datetime,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [PatientGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Price] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [StartTime] datetime,
  [State] int DEFAULT 0,
  [TypeGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [AssembleMaterial] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Qty] float DEFAULT 0,
  [Unity] int DEFAULT 0
)
GO

CREATE TABLE [AssembleOperation] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AssemblePatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BillInGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BillOutGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeviceSave] int DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [AssemblePatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Ord] int DEFAULT 0,
  [PatternsInGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PatternsOutGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Attachments] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Data] image
)
GO

CREATE TABLE [BalanceReconciliation] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Banknotes] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [BarcodeMat] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [BillExtra] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [BillItems] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [BatchNumber] nvarchar(250) DEFAULT '',
  [BonusQty] float DEFAULT 0,
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Disc] float DEFAULT 0,
  [DiscCelsius] float DEFAULT 0,
  [ExpireDate] datetime,
  [Extra] float DEFAULT 0,
  [ExtraCelsius] float DEFAULT 0,
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Notes] nvarchar(max) DEFAULT '',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Price] float DEFAULT 0,
  [Printer] int DEFAULT 0,
  [Qty] float DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [TotalFinal] float DEFAULT 0,
  [Unity] int DEFAULT 0,
  [VAT] float DEFAULT 0,
  [VATCelsius] float DEFAULT 0,
  [VATExclusive] float DEFAULT 0,
  [VatGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [VATInclusive] float DEFAULT 0
)
GO

CREATE TABLE [Bills] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [BillsPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Color] int DEFAULT 0,
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [CustAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CustGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeliveryDate] datetime,
  [DeviceSave] int DEFAULT 0,
  [Disc] float DEFAULT 0,
  [DiscCelsius] float DEFAULT 0,
  [EditorGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [EntryGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Extra] float DEFAULT 0,
  [ExtraCelsius] float DEFAULT 0,
  [IsImport] bit DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsPosted] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [NumberRegester] nvarchar(250) DEFAULT '',
  [Paid] float DEFAULT 0,
  [PayBank] float DEFAULT 0,
  [PayCash] float DEFAULT 0,
  [PayPoints] float DEFAULT 0,
  [PayType] int DEFAULT 0,
  [Printer] int DEFAULT 0,
  [QtyItems] float DEFAULT 0,
  [ReferenceGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Tax] float DEFAULT 0,
  [TaxCelsius] float DEFAULT 0,
  [Total] float DEFAULT 0,
  [TotalFinal] float DEFAULT 0,
  [TotalMats] float DEFAULT 0,
  [TotalNet] float DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [BillsPatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [BillType] int DEFAULT 0,
  [Color1] int DEFAULT 0,
  [Color2] int DEFAULT 0,
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBankAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBillAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBonusAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBonusContraAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBonusPrice] int DEFAULT 0,
  [DefCardAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCashAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCostPrice] int DEFAULT 0,
  [DefDisc] float DEFAULT 0,
  [DefDiscAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefDiscItemAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefExtra] float DEFAULT 0,
  [DefExtraAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefExtraItemAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefGiftAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefGroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefPaypalAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefPayType] int DEFAULT 0,
  [DefPrice] int DEFAULT 0,
  [DefStoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefTax] float DEFAULT 0,
  [DefTaxAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefUnit] int DEFAULT 0,
  [DefVatAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsAffectCostPrice] bit DEFAULT 0,
  [IsAffectCustPrice] bit DEFAULT 0,
  [IsAffectLastPrice] bit DEFAULT 0,
  [IsAllowModifiedDate] bit DEFAULT 0,
  [IsAllowModifiedTime] bit DEFAULT 0,
  [IsAllowRepeatNumberRegester] bit DEFAULT 0,
  [IsAutoEntry] bit DEFAULT 0,
  [IsAutoWarehouses] bit DEFAULT 0,
  [IsCalVAT] bit DEFAULT 0,
  [IsCostBelongsAccTotal] bit DEFAULT 0,
  [IsCostBelongsAccTotalContra] bit DEFAULT 0,
  [IsCostBelongsCustomer] bit DEFAULT 0,
  [IsCostBelongsItems] bit DEFAULT 0,
  [IsCostCenter] bit DEFAULT 0,
  [IsCostCenterItems] bit DEFAULT 0,
  [IsDeleteFinal] bit DEFAULT 0,
  [IsDiscRate] bit DEFAULT 0,
  [IsDiscValue] bit DEFAULT 0,
  [IsExtraRate] bit DEFAULT 0,
  [IsExtraValue] bit DEFAULT 0,
  [IsFieldBonusQty] bit DEFAULT 0,
  [IsFieldStore] bit DEFAULT 0,
  [IsForceCostCenter] bit DEFAULT 0,
  [IsIncludeCustCashEntry] bit DEFAULT 0,
  [IsInput] bit DEFAULT 0,
  [IsMandatoryNumberRegester] bit DEFAULT 0,
  [IsNotes] bit DEFAULT 0,
  [IsNotGenerateEntry] bit DEFAULT 0,
  [IsNotPostWarehouses] bit DEFAULT 0,
  [IsPrice] bit DEFAULT 0,
  [IsReadOnlyVAT] bit DEFAULT 0,
  [IsShowDisc] bit DEFAULT 0,
  [IsShowDiscTable] bit DEFAULT 0,
  [IsShowExtra] bit DEFAULT 0,
  [IsShowExtraTable] bit DEFAULT 0,
  [IsShowNumberRegester] bit DEFAULT 0,
  [IsShowPayFirst] bit DEFAULT 0,
  [IsShowPayFirstBank] bit DEFAULT 0,
  [IsShowTax] bit DEFAULT 0,
  [IsShowUserOnlyBills] bit DEFAULT 0,
  [IsUnity] bit DEFAULT 0,
  [IsUseDiscRatio] bit DEFAULT 0,
  [IsUseExtraRatio] bit DEFAULT 0,
  [IsUseTaxRatio] bit DEFAULT 0,
  [IsValidationNumberRegester] bit DEFAULT 0,
  [IsVAT] bit DEFAULT 0,
  [IsVATRate] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [PrintInfo] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Bonds] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BondsPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeviceSave] int DEFAULT 0,
  [EditorGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [EntryGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsImport] bit DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [NumberRegester] nvarchar(250) DEFAULT '',
  [Printer] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [BondsPatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color1] int DEFAULT 0,
  [Color2] int DEFAULT 0,
  [DefAccFaceGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefVatAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsAllowModifiedDate] bit DEFAULT 0,
  [IsAllowModifiedTime] bit DEFAULT 0,
  [IsAutoPostingAccounts] bit DEFAULT 0,
  [IsCalVAT] bit DEFAULT 0,
  [IsCostAccBoth] bit DEFAULT 0,
  [IsCostCenter] bit DEFAULT 0,
  [IsDeleteFinal] bit DEFAULT 0,
  [IsEntryEachItem] bit DEFAULT 0,
  [IsFieldAccount] bit DEFAULT 0,
  [IsFieldCredit] bit DEFAULT 0,
  [IsFieldCurrency] bit DEFAULT 0,
  [IsFieldDebit] bit DEFAULT 0,
  [IsFieldEquivalent] bit DEFAULT 0,
  [IsFieldNotes] bit DEFAULT 0,
  [IsFieldTie] bit DEFAULT 0,
  [IsFieldVATRate] bit DEFAULT 0,
  [IsFieldVATValue] bit DEFAULT 0,
  [IsForceCostCenter] bit DEFAULT 0,
  [IsMandatoryNumberRegester] bit DEFAULT 0,
  [IsNotChangeAccount] bit DEFAULT 0,
  [IsReadOnlyVAT] bit DEFAULT 0,
  [IsShowNumberRegester] bit DEFAULT 0,
  [IsShowUserOnlyBonds] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [PrintInfo] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Branchs] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Address] nvarchar(250) DEFAULT '',
  [BuildingNo] nvarchar(250) DEFAULT '',
  [City] nvarchar(250) DEFAULT '',
  [CommercialRegistry] nvarchar(250) DEFAULT '',
  [CompanyInfo] nvarchar(max) DEFAULT '',
  [CompanyLatinInfo] nvarchar(max) DEFAULT '',
  [Country] nvarchar(250) DEFAULT '',
  [DialingCode] nvarchar(250) DEFAULT '',
  [District] nvarchar(250) DEFAULT '',
  [Email] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [Latitude] nvarchar(250) DEFAULT '',
  [Longitude] nvarchar(250) DEFAULT '',
  [Mobile] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Phone] nvarchar(250) DEFAULT '',
  [Photo00GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Photo01GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Photo02GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PrintInfo] nvarchar(max) DEFAULT '',
  [PrintLatinInfo] nvarchar(max) DEFAULT '',
  [ScreenGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [StreetName] nvarchar(250) DEFAULT '',
  [TaxNumber] nvarchar(250) DEFAULT '',
  [TaxSystem] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [VatNumber] nvarchar(250) DEFAULT '',
  [WebUrl] nvarchar(250) DEFAULT ''
)
GO

CREATE TABLE [Cost] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Credit] float DEFAULT 0,
  [Debit] float DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [CostItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Rate] float DEFAULT 0
)
GO

CREATE TABLE [Currency] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [CurrencyVal] float DEFAULT 0,
  [IsDef] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [PartLatinName] nvarchar(250) DEFAULT '',
  [PartName] nvarchar(250) DEFAULT '',
  [PartPrecision] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [CurrencyBulletin] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Customers] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Address] nvarchar(250) DEFAULT '',
  [Address2] nvarchar(250) DEFAULT '',
  [Addy2GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [AddyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Barcode] nvarchar(250) DEFAULT '',
  [CommercialRegistry] nvarchar(250) DEFAULT '',
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CustomizeField1] nvarchar(250) DEFAULT '',
  [CustomizeField2] nvarchar(250) DEFAULT '',
  [CustomizeField3] nvarchar(250) DEFAULT '',
  [DateJoin] datetime,
  [DefPrice] int DEFAULT 0,
  [Email] nvarchar(250) DEFAULT '',
  [Fingerprint] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [IsViewPos] bit DEFAULT 0,
  [IsWeb] bit DEFAULT 0,
  [Latitude] nvarchar(250) DEFAULT '',
  [Longitude] nvarchar(250) DEFAULT '',
  [Mobile] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Password] nvarchar(250) DEFAULT '',
  [Phone] nvarchar(250) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [TaxNumber] nvarchar(250) DEFAULT '',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [db] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Database] nvarchar(250) DEFAULT '',
  [Date] datetime DEFAULT (GETDATE()),
  [IsView] bit DEFAULT 0,
  [Password] nvarchar(250) DEFAULT '',
  [Port] int DEFAULT 0,
  [Server] nvarchar(250) DEFAULT '',
  [Text] nvarchar(250) DEFAULT '',
  [Type] int DEFAULT 0,
  [Username] nvarchar(250) DEFAULT ''
)
GO

CREATE TABLE [Employees] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Address] nvarchar(250) DEFAULT '',
  [Barcode] nvarchar(250) DEFAULT '',
  [Birthday] datetime,
  [BloodCode] nvarchar(250) DEFAULT '',
  [DateEnd] datetime,
  [DateRegister] datetime,
  [DateStart] datetime,
  [Driver] nvarchar(250) DEFAULT '',
  [Education] nvarchar(250) DEFAULT '',
  [Email] nvarchar(250) DEFAULT '',
  [Expertise] nvarchar(250) DEFAULT '',
  [FamilyStatus] int DEFAULT 0,
  [FatherName] nvarchar(250) DEFAULT '',
  [Gender] int DEFAULT 0,
  [HrPartGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsView] bit DEFAULT 0,
  [JobGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Mobile] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [MotherName] nvarchar(250) DEFAULT '',
  [Notes] nvarchar(max) DEFAULT '',
  [Phone] nvarchar(250) DEFAULT '',
  [Salary] float DEFAULT 0,
  [SalarySystemGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [ShiftGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [EntryBonds] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeviceSave] int DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsPosted] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Printer] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [EntryBondsItems] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ContraAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Credit] float DEFAULT 0,
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [Debit] float DEFAULT 0,
  [Notes] nvarchar(max) DEFAULT '',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ParentVatGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Fav] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(250) DEFAULT '',
  [ButGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Files] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(250) DEFAULT '',
  [Data] image
)
GO

CREATE TABLE [Gallery] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [GroupItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Groups] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [IsViewPos] bit DEFAULT 0,
  [IsViewWaiters] bit DEFAULT 0,
  [IsWeb] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Hosts] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [BranchGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsCancelOrder] bit DEFAULT 0,
  [IsChangePrice] bit DEFAULT 0,
  [IsClose] bit DEFAULT 0,
  [IsDelivery] bit DEFAULT 0,
  [IsEdit] bit DEFAULT 0,
  [IsPayment] bit DEFAULT 0,
  [IsPrint] bit DEFAULT 0,
  [IsSetting] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [IsViewPos] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Password] nvarchar(250) DEFAULT '',
  [Phone] nvarchar(250) DEFAULT '',
  [PosPatterns2GUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PosPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserBillGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [HrParts] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Images] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Data] image
)
GO

CREATE TABLE [InventoryStore] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Color] nvarchar(250) DEFAULT '',
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Qty] float DEFAULT 0,
  [Size] nvarchar(250) DEFAULT '',
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Unity] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Jobs] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [ListOptions] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [LocationUser] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [BillGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Latitude] nvarchar(250) DEFAULT '',
  [Longitude] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Logo] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Data] image
)
GO

CREATE TABLE [Materials] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Barcode] nvarchar(250) DEFAULT '',
  [Barcode2] nvarchar(250) DEFAULT '',
  [Barcode3] nvarchar(250) DEFAULT '',
  [Barcode4] nvarchar(250) DEFAULT '',
  [Barcode5] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [ColorGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Consumer] float DEFAULT 0,
  [Consumer2] float DEFAULT 0,
  [Consumer3] float DEFAULT 0,
  [Consumer4] float DEFAULT 0,
  [Consumer5] float DEFAULT 0,
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [DefExtra] float DEFAULT 0,
  [DefUnit] int DEFAULT 0,
  [Distributor] float DEFAULT 0,
  [Distributor2] float DEFAULT 0,
  [Distributor3] float DEFAULT 0,
  [Distributor4] float DEFAULT 0,
  [Distributor5] float DEFAULT 0,
  [Export] float DEFAULT 0,
  [Export2] float DEFAULT 0,
  [Export3] float DEFAULT 0,
  [Export4] float DEFAULT 0,
  [Export5] float DEFAULT 0,
  [Factory] nvarchar(250) DEFAULT '',
  [Form] nvarchar(250) DEFAULT '',
  [GroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IncQty] float DEFAULT 0,
  [IsAssemble] bit DEFAULT 0,
  [IsExpire] bit DEFAULT 0,
  [IsPriceFromDetail] bit DEFAULT 0,
  [IsSerial] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [IsViewPos] bit DEFAULT 0,
  [IsViewWaiters] bit DEFAULT 0,
  [IsWeb] bit DEFAULT 0,
  [Last] float DEFAULT 0,
  [Last2] float DEFAULT 0,
  [Last3] float DEFAULT 0,
  [Last4] float DEFAULT 0,
  [Last5] float DEFAULT 0,
  [Mafraq] float DEFAULT 0,
  [Mafraq2] float DEFAULT 0,
  [Mafraq3] float DEFAULT 0,
  [Mafraq4] float DEFAULT 0,
  [Mafraq5] float DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Offer] float DEFAULT 0,
  [Offer2] float DEFAULT 0,
  [Offer3] float DEFAULT 0,
  [Offer4] float DEFAULT 0,
  [Offer5] float DEFAULT 0,
  [Ord] int DEFAULT 0,
  [PartGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PriceGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Qty] float DEFAULT 0,
  [QtyPos] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [Size] nvarchar(250) DEFAULT '',
  [SizeGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [TaxGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Type] int DEFAULT 0,
  [Unit2] nvarchar(250) DEFAULT '',
  [Unit2Fact] float DEFAULT 0,
  [Unit3] nvarchar(250) DEFAULT '',
  [Unit3Fact] float DEFAULT 0,
  [Unit4] nvarchar(250) DEFAULT '',
  [Unit4Fact] float DEFAULT 0,
  [Unit5] nvarchar(250) DEFAULT '',
  [Unit5Fact] float DEFAULT 0,
  [Unity] nvarchar(250) DEFAULT '',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Weigh] float DEFAULT 0,
  [Wholesale] float DEFAULT 0,
  [Wholesale2] float DEFAULT 0,
  [Wholesale3] float DEFAULT 0,
  [Wholesale4] float DEFAULT 0,
  [Wholesale5] float DEFAULT 0,
  [WholesaleHalf] float DEFAULT 0,
  [WholesaleHalf2] float DEFAULT 0,
  [WholesaleHalf3] float DEFAULT 0,
  [WholesaleHalf4] float DEFAULT 0,
  [WholesaleHalf5] float DEFAULT 0
)
GO

CREATE TABLE [Network] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Notes] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [GroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsView] bit DEFAULT 0,
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [Price] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [NotesCancel] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [GroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsView] bit DEFAULT 0,
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [OffersForm] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(250) DEFAULT '',
  [BillPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DiscOffer] float DEFAULT 0,
  [FromDate] datetime,
  [FromTime] datetime,
  [GroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsDiscRate] bit DEFAULT 0,
  [IsFriday] bit DEFAULT 0,
  [IsFullDate] bit DEFAULT 1,
  [IsFullDay] bit DEFAULT 1,
  [IsFullTime] bit DEFAULT 1,
  [IsMonday] bit DEFAULT 0,
  [IsSaturday] bit DEFAULT 0,
  [IsSunday] bit DEFAULT 0,
  [IsThursday] bit DEFAULT 0,
  [IsTuesday] bit DEFAULT 0,
  [IsWednesday] bit DEFAULT 0,
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [PosPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Qty] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [ToDate] datetime,
  [ToTime] datetime,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [OffersFormItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Price] float DEFAULT 0,
  [Qty] float DEFAULT 0,
  [Unity] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Number] int DEFAULT 0,
  [Printer] int DEFAULT 0,
  [VAT] float DEFAULT 0,
  [VATCelsius] float DEFAULT 0,
  [Notes] nvarchar(max) DEFAULT '',
  [Disc] float DEFAULT 0,
  [DiscCelsius] float DEFAULT 0,
  [Extra] float DEFAULT 0,
  [ExtraCelsius] float DEFAULT 0,
  [BonusQty] float DEFAULT 0,
  [VatGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [VATInclusive] float DEFAULT 0,
  [VATExclusive] float DEFAULT 0,
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [TotalFinal] float DEFAULT 0
)
GO

CREATE TABLE [OffersFormSource] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PatternGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [OffersFormWithout] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Offline] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(max) DEFAULT '',
  [KeyName] nvarchar(250) DEFAULT '',
  [SystemID] nvarchar(250) DEFAULT '',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Options] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(max) DEFAULT '',
  [Date] datetime DEFAULT (GETDATE()),
  [KeyName] nvarchar(250) DEFAULT '',
  [SystemID] nvarchar(250) DEFAULT '',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [OrdersItemsWeb] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [OrdersWeb] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [CustomerGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [PartItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Parts] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [BranchGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ClientIP] nvarchar(250) DEFAULT '',
  [IsMaster] bit DEFAULT 0,
  [IsOrderScreen] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [IsWithoutPrint] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PrinterGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Patients] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Address] nvarchar(250) DEFAULT '',
  [Birthday] nvarchar(250) DEFAULT '',
  [BloodCode] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [Gender] int DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [Mobile] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [Phone] nvarchar(250) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [PaymentsWeb] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [PaymentTerms] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Date] datetime DEFAULT (GETDATE()),
  [RefGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Permanences] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [EmployeeGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsActive] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Pos] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AddressID] int DEFAULT 0,
  [CloseType] int DEFAULT 0,
  [CurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CurrencyVal] float DEFAULT 0,
  [CustomerGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeliveryDate] datetime,
  [DeviceSave] int DEFAULT 0,
  [Disc] float DEFAULT 0,
  [DiscCelsius] float DEFAULT 0,
  [EditorGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ExportGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Extra] float DEFAULT 0,
  [ExtraCelsius] float DEFAULT 0,
  [HostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsExport] bit DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [NumberDay] int DEFAULT 0,
  [NumberRegester] nvarchar(250) DEFAULT '',
  [Paid] float DEFAULT 0,
  [PayBank] float DEFAULT 0,
  [PayCash] float DEFAULT 0,
  [Payment] float DEFAULT 0,
  [PayPoints] float DEFAULT 0,
  [PayType] int DEFAULT 0,
  [Persons] int DEFAULT 0,
  [PosPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Printer] int DEFAULT 0,
  [QtyItems] float DEFAULT 0,
  [ReferenceGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [StateBill] int DEFAULT 0,
  [TableGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Tax] float DEFAULT 0,
  [TaxCelsius] float DEFAULT 0,
  [TaxID] int DEFAULT 0,
  [Total] float DEFAULT 0,
  [TotalFinal] float DEFAULT 0,
  [TotalMats] float DEFAULT 0,
  [TotalNet] float DEFAULT 0,
  [TypeBill] int DEFAULT 0,
  [UserCreateGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [WebGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [PosBonds] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BondsPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ContraAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Credit] float DEFAULT 0,
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [Debit] float DEFAULT 0,
  [DeviceSave] int DEFAULT 0,
  [EditorGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ExportGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsExport] bit DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [NumberRegester] nvarchar(250) DEFAULT '',
  [Printer] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [TaxID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [VAT] float DEFAULT 0,
  [VATCelsius] float DEFAULT 0,
  [VATExclusive] float DEFAULT 0,
  [VATInclusive] float DEFAULT 0
)
GO

CREATE TABLE [PosBondsPatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [DefAccFaceGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefVatAccGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsCalVAT] bit DEFAULT 0,
  [IsDeleteFinal] bit DEFAULT 0,
  [IsFieldAccount] bit DEFAULT 0,
  [IsFieldCredit] bit DEFAULT 0,
  [IsFieldDebit] bit DEFAULT 0,
  [IsFieldNotes] bit DEFAULT 0,
  [IsFieldVATRate] bit DEFAULT 0,
  [IsFieldVATValue] bit DEFAULT 0,
  [IsNotChangeAccount] bit DEFAULT 0,
  [IsReadOnlyVAT] bit DEFAULT 0,
  [IsShowEditor] bit DEFAULT 0,
  [IsShowNumberRegester] bit DEFAULT 0,
  [IsShowUserOnlyBonds] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [MergePatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [PrintInfo] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [PosItems] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [BatchNumber] nvarchar(250) DEFAULT '',
  [BonusQty] float DEFAULT 0,
  [Color] nvarchar(250) DEFAULT '',
  [Disc] float DEFAULT 0,
  [DiscCelsius] float DEFAULT 0,
  [Extra] float DEFAULT 0,
  [ExtraCelsius] float DEFAULT 0,
  [IndexOffer] int DEFAULT 0,
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Notes] nvarchar(max) DEFAULT '',
  [NumberOrder] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Price] float DEFAULT 0,
  [Printer] int DEFAULT 0,
  [Qty] float DEFAULT 0,
  [Size] nvarchar(250) DEFAULT '',
  [TotalFinal] float DEFAULT 0,
  [Unity] int DEFAULT 0,
  [VAT] float DEFAULT 0,
  [VATCelsius] float DEFAULT 0,
  [VATExclusive] float DEFAULT 0,
  [VatGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [VATInclusive] float DEFAULT 0
)
GO

CREATE TABLE [PosPatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [BillsPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BranchGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Color1] int DEFAULT 0,
  [Color2] int DEFAULT 0,
  [DefCurrencyGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCustGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefDisc] float DEFAULT 0,
  [DefExtra] float DEFAULT 0,
  [DefGroupGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefPayCust] int DEFAULT 0,
  [DefPayType] int DEFAULT 0,
  [DefPrice0] int DEFAULT 0,
  [DefPrice1] int DEFAULT 0,
  [DefPrice2] int DEFAULT 0,
  [DefPrice3] int DEFAULT 0,
  [DefStateBill] int DEFAULT 0,
  [DefStateExternal] int DEFAULT 0,
  [DefTax] float DEFAULT 0,
  [DefTypeBill] int DEFAULT 0,
  [DefTypeBillHost] int DEFAULT 0,
  [DefUnit] int DEFAULT 0,
  [InternalVatGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsAddress] bit DEFAULT 0,
  [IsAllowCancel] bit DEFAULT 0,
  [IsAllowRepeatNumberRegester] bit DEFAULT 0,
  [IsBarcode] bit DEFAULT 0,
  [IsButDelivery] bit DEFAULT 0,
  [IsCalVAT] bit DEFAULT 0,
  [IsChangePrice] bit DEFAULT 0,
  [IsCloseAfterPrint] bit DEFAULT 0,
  [IsDeleteFinal] bit DEFAULT 0,
  [IsDiscRate] bit DEFAULT 0,
  [IsDiscValue] bit DEFAULT 0,
  [IsExtraRate] bit DEFAULT 0,
  [IsExtraValue] bit DEFAULT 0,
  [IsFieldBonusQty] bit DEFAULT 0,
  [IsFieldColor] bit DEFAULT 0,
  [IsFieldSize] bit DEFAULT 0,
  [IsMandatoryAccCurrency] bit DEFAULT 0,
  [IsMandatoryDeliver] bit DEFAULT 0,
  [IsMandatoryNumberRegester] bit DEFAULT 0,
  [IsNewAfterOrder] bit DEFAULT 0,
  [IsNotes] bit DEFAULT 0,
  [IsPrintOrdersAuto] bit DEFAULT 0,
  [IsReadOnlyVAT] bit DEFAULT 0,
  [IsShowBarcode] bit DEFAULT 0,
  [IsShowCloseBills] bit DEFAULT 0,
  [IsShowDate] bit DEFAULT 0,
  [IsShowDelivery] bit DEFAULT 0,
  [IsShowDisc] bit DEFAULT 0,
  [IsShowDiscTable] bit DEFAULT 0,
  [IsShowEditor] bit DEFAULT 0,
  [IsShowExtra] bit DEFAULT 0,
  [IsShowExtraTable] bit DEFAULT 0,
  [IsShowGift] bit DEFAULT 0,
  [IsShowGroupMaster] bit DEFAULT 0,
  [IsShowHoldBills] bit DEFAULT 0,
  [IsShowHost] bit DEFAULT 0,
  [IsShowLocation] bit DEFAULT 0,
  [IsShowMerge] bit DEFAULT 0,
  [IsShowNumberRegester] bit DEFAULT 0,
  [IsShowOrder] bit DEFAULT 0,
  [IsShowPayFirst] bit DEFAULT 0,
  [IsShowPayFirstBank] bit DEFAULT 0,
  [IsShowPayFirstPoints] bit DEFAULT 0,
  [IsShowPayType] bit DEFAULT 0,
  [IsShowPrint] bit DEFAULT 0,
  [IsShowSearch] bit DEFAULT 0,
  [IsShowSerachDetails] bit DEFAULT 0,
  [IsShowState] bit DEFAULT 0,
  [IsShowStateBill] bit DEFAULT 0,
  [IsShowTable] bit DEFAULT 0,
  [IsShowTax] bit DEFAULT 0,
  [IsShowType] bit DEFAULT 0,
  [IsShowUserOnlyBills] bit DEFAULT 0,
  [IsTable] bit DEFAULT 0,
  [IsTableUsed] bit DEFAULT 0,
  [IsUnity] bit DEFAULT 0,
  [IsUseDiscRatio] bit DEFAULT 0,
  [IsUseExtraRatio] bit DEFAULT 0,
  [IsUseQuickPrice] bit DEFAULT 0,
  [IsUseTaxRatio] bit DEFAULT 0,
  [IsValidationNumberRegester] bit DEFAULT 0,
  [IsVAT] bit DEFAULT 0,
  [IsVATRate] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [PosReturnGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PrinterGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PrintInfo] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Type] int DEFAULT 0,
  [TypeMerge] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [PosSeparate] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [PriceBranch] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Prices] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Price0] float DEFAULT 0,
  [Price1] float DEFAULT 0,
  [Price10] float DEFAULT 0,
  [Price11] float DEFAULT 0,
  [Price12] float DEFAULT 0,
  [Price13] float DEFAULT 0,
  [Price14] float DEFAULT 0,
  [Price2] float DEFAULT 0,
  [Price3] float DEFAULT 0,
  [Price4] float DEFAULT 0,
  [Price5] float DEFAULT 0,
  [Price6] float DEFAULT 0,
  [Price7] float DEFAULT 0,
  [Price8] float DEFAULT 0,
  [Price9] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Printers] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Company] int DEFAULT 0,
  [Contact] int DEFAULT 0,
  [Footer] nvarchar(max) DEFAULT '',
  [IsBuzzer] bit DEFAULT 0,
  [IsOpenDrawer] bit DEFAULT 0,
  [IsPrintImage] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [Model] int DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [Server] nvarchar(250) DEFAULT '',
  [Size] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Property] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [ModifiedDate] datetime DEFAULT (GETDATE())
)
GO

CREATE TABLE [PropertyItems] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Color] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Reservations] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Reviews] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Date] datetime DEFAULT (GETDATE()),
  [Drug] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [Malady] int DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [PatientGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Price] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [Treatment] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [RoleSystem] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [State] int DEFAULT 0
)
GO

CREATE TABLE [SalarySystems] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Serial] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Shifts] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsSystem24Hours] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [NumberHours] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Showrooms] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Stores] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [StoresInventory] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Qty] float DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [StoresPos] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [MaterialGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Qty] float DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [SubscriptionBondItems] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [SubscriptionBonds] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Subscriptions] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [SubscriptionSystem] (
  [GUID] uniqueidentifier DEFAULT (NEWID())
)
GO

CREATE TABLE [Tables] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [HostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsMaterialOpen] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [Persons] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [ShowroomGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Taxes] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [Price] float DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [TransferOperation] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [BillInGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [BillOutGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Date] datetime DEFAULT (GETDATE()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeviceSave] int DEFAULT 0,
  [IsOffline] bit DEFAULT 0,
  [IsRecycleBin] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [SecurityID] int DEFAULT 0,
  [TransferPatternsGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [TransferPatterns] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [DefBankAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBankAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBillAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefBillAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCashAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefCashAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefDiscAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefDiscAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefExtraAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefExtraAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefPrice] int DEFAULT 0,
  [DefStoreFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefStoreToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefTaxAccFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [DefTaxAccToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsAutoEntry] bit DEFAULT 0,
  [IsChangeStores] bit DEFAULT 1,
  [IsCustomer] bit DEFAULT 0,
  [IsNotes] bit DEFAULT 0,
  [IsPrice] bit DEFAULT 0,
  [IsShowSuppliers] bit DEFAULT 0,
  [IsUnity] bit DEFAULT 0,
  [IsVAT] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [PatternsFromGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PatternsInGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PatternsOutGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [PatternsToGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [Translation] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Name] nvarchar(250) DEFAULT '',
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Value] nvarchar(max) DEFAULT ''
)
GO

CREATE TABLE [TypeApp] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [IsView] bit DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [SecurityID] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [UserAcc] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AccountGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [UserPower] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [AddID] int DEFAULT 0,
  [BrowseID] int DEFAULT 0,
  [DeleteID] int DEFAULT 0,
  [KeyName] nvarchar(250) DEFAULT '',
  [ModifiedID] int DEFAULT 0,
  [ParentGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [ViewID] int DEFAULT 0
)
GO

CREATE TABLE [Users] (
  [Number] int DEFAULT 0,
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [Code] nvarchar(250) DEFAULT '',
  [Name] nvarchar(250) DEFAULT '',
  [LatinName] nvarchar(250) DEFAULT '',
  [Address] nvarchar(250) DEFAULT '',
  [AlertPrice] int DEFAULT 0,
  [BanPrice] int DEFAULT 0,
  [BranchGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [CostGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [IsAdmin] bit DEFAULT 0,
  [IsDistribution] bit DEFAULT 0,
  [IsOfflineWorkOnly] bit DEFAULT 0,
  [IsShowPatternsOnly] bit DEFAULT 0,
  [IsUserCustomization] bit DEFAULT 0,
  [IsView] bit DEFAULT 0,
  [Mac] nvarchar(250) DEFAULT '',
  [MaxDiscRate] float DEFAULT 0,
  [ModifiedDate] datetime DEFAULT (GETDATE()),
  [Notes] nvarchar(max) DEFAULT '',
  [Ord] int DEFAULT 0,
  [Password] nvarchar(250) DEFAULT '',
  [PrinterGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [SecurityID] int DEFAULT 0,
  [StoreGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000',
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

CREATE TABLE [UserStatus] (
  [GUID] uniqueidentifier DEFAULT (NEWID()),
  [DateTime] datetime DEFAULT (GETDATE()),
  [DeviceID] int DEFAULT 0,
  [Type] int DEFAULT 0,
  [UserGUID] uniqueidentifier DEFAULT '00000000-0000-0000-0000-000000000000'
)
GO

