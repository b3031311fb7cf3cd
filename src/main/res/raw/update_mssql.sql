-- Brings an older database up to the columns of the current code: run by ArbDbSQL.updateFile
-- (SyncHelper.checkOfflineVersion on the offline copy, SettingDeveloper.clickFixDatabase on the
-- main and local databases). The part after a line "-- version N" runs when N is not below the
-- version code the database was made or last updated with; a statement already applied fails
-- and is passed over. MSSQL dialect, one statement per batch ended by a line GO.

-- version 2404101

-- InventoryStore.Size and Color came later: SyncHelper.syncInventoryStore reads them only when
-- the offline copy has them (isFieldFound("Size")).
ALTER TABLE [InventoryStore] ADD [Size] nvarchar(250) DEFAULT ''
GO
ALTER TABLE [InventoryStore] ADD [Color] nvarchar(250) DEFAULT ''
GO
