// DataOutputStream for records, with the library's string write.
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class DataWriter extends DataOutputStream {
	DataWriter(OutputStream out) {
		super(out);
	}

	// modified UTF-8 as DataReader.readString reads it; null is written as ""
	void writeString(String text) throws IOException {
		writeUTF(text == null ? "" : text);
	}
}
