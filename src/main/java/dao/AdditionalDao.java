package dao;

/** A DAO that declares no queries yet; AppDatabase_Impl lists it among its DAO classes. */
public interface AdditionalDao {
}
