package com.obdanex.xporience.db;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import com.obdanex.xporience.R;

/**
 * Exports leads to an .xls file with JExcelApi. Use: setOutputFile(file), write(ctx) (workbook,
 * sheet and header), save_content(…, row) for each lead, writecontent(), close().
 * Row 0 holds the app name, row 1 the column titles, so leads start at row 2.
 */
public class WriteExcel {

	private static final String[] HEADER = { "Event", "Date", "Name", "Badge", "Email", "Mobile",
			"Designation", "Country", "City", "Sync status" };

	private File outputFile;
	private WritableWorkbook workbook;
	private WritableSheet sheet;

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	/** Creates the workbook on the output file with its "Leads" sheet and header rows. */
	public void write(Context ctx) throws IOException, WriteException {
		WorkbookSettings settings = new WorkbookSettings();
		settings.setLocale(Locale.US);
		workbook = Workbook.createWorkbook(outputFile, settings);
		sheet = workbook.createSheet("Leads", 0);
		sheet.addCell(new Label(0, 0, ctx.getString(R.string.app_name)));
		for (int col = 0; col < HEADER.length; col++) {
			sheet.addCell(new Label(col, 1, HEADER[col]));
		}
	}

	/** Puts one lead on the given row, one value per column in HEADER's order. */
	public void save_content(String expoName, String date, String name, String badge, String email,
			String mobile, String designation, String country, String city, String syncStatus, int row)
			throws WriteException {
		String[] values = { expoName, date, name, badge, email, mobile, designation, country, city, syncStatus };
		for (int col = 0; col < values.length; col++) {
			sheet.addCell(new Label(col, row, values[col] == null ? "" : values[col]));
		}
	}

	/** Writes the cells to the file. */
	public void writecontent() throws IOException {
		workbook.write();
	}

	public void close() throws IOException, WriteException {
		workbook.close();
	}

	/** The number of rows of the file's first sheet, 0 when it cannot be read. */
	public static int getRowCount(File file) {
		int rows = 0;
		try {
			Workbook wb = Workbook.getWorkbook(file);
			rows = wb.getSheet(0).getRows();
			wb.close();
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
