/*
 * Holds one log record's fields as package-visible mutable fields, with no behaviour of its own.
 */
package com.meituan.android.common.kitefly;

class LogEntity {

	int _id;
	String _type;
	String _tags;
	String _category;
	String _threadName;
	String _threadId;
	String _token;
	String _sversion;
	String _aversion;
	String _oversion;
	long _time;
	long _value;
	int _isMainThread;
	int _status;
	String _uploaded;
	String _processName;
}
