// DataInputStream over a record or resource, with the library's string and IntValue reads.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class DataReader extends DataInputStream {
	DataReader(InputStream in) {
		super(in);
	}

	// the counterpart of DataWriter.writeString
	String readString() throws IOException {
		return readUTF();
	}

	// the counterpart of IntValue.writeTo
	IntValue readIntValue() throws IOException {
		return new IntValue(readInt());
	}
}
