package unnamed;

/**
 * Records handed back through recycleRecord are what pollRecord returns.
 */
public interface RecordPool {
	Record createRecord();

	Record pollRecord();

	void recycleRecord(Record record);
}
