package com.example.graverholtprisberegner;

public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static int colorAccent = 0x7f05002d;

    public static int colorPrimary = 0x7f05002e;

    public static int colorPrimaryDark = 0x7f05002f;

    public static int green = 0x7f05005e;

    public static int ic_launcher_background = 0x7f050061;

    public static int red = 0x7f0502db;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int button_state_selector = 0x7f070082;

    public static int edit_text_background = 0x7f070088;

    public static int edit_text_error_background = 0x7f070089;

    public static int gradient_background = 0x7f07008a;

    public static int ic_check = 0x7f07008c;

    public static int ic_launcher_background = 0x7f070090;

    public static int ic_launcher_foreground = 0x7f070091;

    public static int ic_warning = 0x7f07009a;

    public static int logo = 0x7f07009b;

    public static int spinner_background = 0x7f0700e3;

    public static int spinner_background_with_arrow = 0x7f0700e4;
  }

  public static final class id {
    private id() {
    }

    public static int addressInput = 0x7f080047;

    public static int calculateButton = 0x7f080065;

    public static int categorySpinner = 0x7f080069;

    public static int consentCheckbox = 0x7f08007e;

    public static int contactMeCheckbox = 0x7f080080;

    public static int dialog_button = 0x7f08009a;

    public static int dialog_button_download = 0x7f08009b;

    public static int dialog_button_later = 0x7f08009c;

    public static int dialog_icon = 0x7f08009d;

    public static int dialog_message = 0x7f08009e;

    public static int dialog_title = 0x7f08009f;

    public static int emailInput = 0x7f0800b7;

    public static int feedbackButton = 0x7f0800c1;

    public static int heightInput = 0x7f0800dc;

    public static int imageItem = 0x7f0800e8;

    public static int imageRecyclerView = 0x7f0800e9;

    public static int isGableCheckbox = 0x7f0800f0;

    public static int lengthInput = 0x7f0800fa;

    public static int nameInput = 0x7f08013c;

    public static int phoneInput = 0x7f080160;

    public static int remarksInput = 0x7f08016a;

    public static int resultText = 0x7f08016b;

    public static int sendEmailButton = 0x7f080198;

    public static int sendEmailCheckbox = 0x7f080199;

    public static int showImagesLink = 0x7f08019f;

    public static int standardInputsLayout = 0x7f0801b6;

    public static int startDateInput = 0x7f0801b8;

    public static int uploadImageButton = 0x7f0801f5;

    public static int versionText = 0x7f0801f7;

    public static int wallsContainer = 0x7f080201;
  }

  public static final class layout {
    private layout() {
    }

    public static int activity_main = 0x7f0b001c;

    public static int custom_dialog_error = 0x7f0b001e;

    public static int custom_dialog_success = 0x7f0b001f;

    public static int custom_dialog_version = 0x7f0b0020;

    public static int image_item = 0x7f0b0030;

    public static int layout_wall_dimensions = 0x7f0b0031;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_foreground = 0x7f0d0001;

    public static int ic_launcher_round = 0x7f0d0002;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f0f001c;
  }

  public static final class style {
    private style() {
    }

    public static int AppTheme = 0x7f100009;

    public static int Theme_GraverholtPrisberegner = 0x7f10021f;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 0x7f120000;

    public static int data_extraction_rules = 0x7f120001;

    public static int file_paths = 0x7f120002;
  }
}
